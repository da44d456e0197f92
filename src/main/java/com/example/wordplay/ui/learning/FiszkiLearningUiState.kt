/*
 * Immutable snapshot of the learning screen: loading flag, error text, classes, lessons, their
 * selections, the fiszki list and currentIndex into it, all defaulting to empty.
 */
package com.example.wordplay.ui.learning

import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.network.LessonDto

data class FiszkiLearningUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val classes: List<ClassDto> = emptyList(),
    val lessons: List<LessonDto> = emptyList(),
    val selectedClass: ClassDto? = null,
    val selectedLesson: LessonDto? = null,
    val fiszki: List<FiszkaDto> = emptyList(),
    val currentIndex: Int = 0
)
