/*
 * Immutable state for the screen: the available classes and lessons, the selected pair, the loaded
 * FiszkaDto items with a position in them, per-language scores and history summaries, and a dialog
 * flag.
 */
package com.example.wordplay.ui.child

import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.network.LessonDto
import com.example.wordplay.network.StatsSummaryDto

data class ChildASRUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val classes: List<ClassDto> = emptyList(),
    val lessons: List<LessonDto> = emptyList(),
    val selectedClass: ClassDto? = null,
    val selectedLesson: LessonDto? = null,
    val fiszki: List<FiszkaDto> = emptyList(),
    val currentIndex: Int = 0,
    val scoresPl: Map<Long, Float> = emptyMap(),
    val scoresEn: Map<Long, Float> = emptyMap(),
    val historyPl: Map<Long, StatsSummaryDto> = emptyMap(),
    val historyEn: Map<Long, StatsSummaryDto> = emptyMap(),
    val showResultsDialog: Boolean = false
)
