/*
 * Renders one lesson node in a lazy list, deriving its lock and completion flags from the shared
 * completed-lessons set and its label from the names list. Both states are read during
 * composition, so changing either one recomposes the item; taps report the zero-based index.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class LessonItemContent(
    private val onLessonSelected: (Int) -> Unit,
    private val completedLessonsState: MutableState<Set<Int>>,
    private val lessonNamesState: MutableState<List<String>>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val theme = themeDecorFor(index)
        // The first lesson is always open; every other one opens once the previous lesson is completed.
        val isLessonUnlocked = index == 0 || completedLessonsState.value.contains(index - 1)
        val isLessonCompleted = completedLessonsState.value.contains(index)

        // Numbering is one-based, so index 3 appears as lesson 4; an index beyond the names list
        // gets an empty label.
        LessonNode(
            lessonNumber = index + 1,
            isUnlocked = isLessonUnlocked,
            isCompleted = isLessonCompleted,
            edgeColor = theme.edgeColor,
            floorColor = theme.floorColor,
            emblem = theme.emblem,
            realm = theme.realm,
            name = lessonNamesState.value.getOrNull(index) ?: "",
            onClick = { onLessonSelected(index) }
        )
    }
}
