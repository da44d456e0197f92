package com.example.wordplay.ui.journey

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Per-row content for a lazy list: the list passes each row's index, and lesson state is read from
 * the shared states so a change to them redraws the affected rows.
 */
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
        // A lesson can be completed while its predecessor is not in the set; it then shows as
        // completed but stays locked.
        val isLessonCompleted = completedLessonsState.value.contains(index)

        // Locked rows still draw the card, but clicks are ignored, so onLessonSelected only ever
        // sees unlocked indexes.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(80.dp)
                .clickable(enabled = isLessonUnlocked) { onLessonSelected(index) },
            shape = RoundedCornerShape(16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            LessonCardContent(
                theme = theme,
                isCompleted = isLessonCompleted,
                isUnlocked = isLessonUnlocked,
                index = index,
                name = lessonNamesState.value.getOrNull(index) ?: ""
            )
        }
    }
}
