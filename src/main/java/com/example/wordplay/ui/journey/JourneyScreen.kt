/*
 * The journey entry composable passes its class id and its back, logout and lesson callbacks
 * unchanged to JourneyLessonMapScreen.
 */
package com.example.wordplay.ui.journey

import androidx.compose.runtime.Composable

@Composable
fun JourneyScreen(
    classId: Long,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onLessonSelected: (lessonIndex: Int) -> Unit
) {
    JourneyLessonMapScreen(
        classId = classId,
        onBack = onBack,
        onLogout = onLogout,
        onLessonSelected = onLessonSelected
    )
}
