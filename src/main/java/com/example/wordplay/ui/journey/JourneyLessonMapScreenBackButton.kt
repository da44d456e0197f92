package com.example.wordplay.ui.journey

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Composable content lambda for the top bar's back button, holding the onBack callback.
 */
internal class JourneyLessonMapScreenBackButton(
    private val onBack: () -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C239@11145L136:JourneyLessonMapScreen.kt#4j70bf")
        // Inputs unchanged and the composer allows skipping: nothing to recompose
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        // Tracing runs only while a trace is recording, and every start is closed by the end call
        // below.
        if (isTraceInProgress()) {
            traceEventStart(1835778060, changed, -1, "com.example.wordplay.ui.journey.JourneyLessonMapScreen.<anonymous>.<anonymous> (JourneyLessonMapScreen.kt:239)")
        }
                // The icon content is a shared singleton lambda, so only onBack varies between
                // calls.
                IconButton(onClick = onBack, content = `ComposableSingletons$JourneyLessonMapScreenKt`.`lambda-2`, composer = composer, changed = 196608)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

}
