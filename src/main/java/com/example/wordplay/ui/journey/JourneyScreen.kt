package com.example.wordplay.ui.journey

import androidx.compose.runtime.Composable

/**
 * Forwards every argument unchanged to JourneyLessonMapScreen, which draws the whole screen.
 */
@Composable
fun JourneyScreen(
    journeyId: Long,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onLessonSelected: (lessonId: Int) -> Unit
) {
    JourneyLessonMapScreen(
        classId = journeyId,
        onBack = onBack,
        onLogout = onLogout,
        onLessonSelected = onLessonSelected
    )
}
