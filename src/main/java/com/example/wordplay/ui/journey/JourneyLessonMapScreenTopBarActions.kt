package com.example.wordplay.ui.journey

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Composable action row for the top bar, showing the hint count and a logout button.
 */
internal class JourneyLessonMapScreenTopBarActions(
    private val onLogout: () -> Unit,
    private val hints: MutableState<Int>
) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        topAppBarScope: RowScope,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C245@11389L98,246@11508L139:JourneyLessonMapScreen.kt#4j70bf")
            // Recompose unless inputs are unchanged and the composer allows skipping
            if (!((changed and 17) == 16 && composer.skipping)) {
                if (isTraceInProgress()) {
                    traceEventStart(-485407933, changed, -1, "com.example.wordplay.ui.journey.JourneyLessonMapScreen.<anonymous>.<anonymous> (JourneyLessonMapScreen.kt:245)")
                }
                // The hint count is read from state here, so a change to hints recomposes this
                // lambda.
                Text(
                    text = "\uD83D\uDCA1 " + hints.value,
                    modifier = Modifier.padding(0.dp, 0.dp, 8.dp, 0.dp),
                    fontWeight = FontWeight.Bold,
                    composer = composer,
                    changed = 196656
                )
                        IconButton(onClick = onLogout, content = `ComposableSingletons$JourneyLessonMapScreenKt`.`lambda-3`, composer = composer, changed = 196608)
                if (isTraceInProgress()) {
                    traceEventEnd()
                }
            } else {
                // Skipping keeps the composition group balanced without re-emitting the Text or
                // the button.
                composer.skipToGroupEnd()
            }
    }

}
