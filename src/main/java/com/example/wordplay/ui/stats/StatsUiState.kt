/*
 * Holds the loading flag, error text, chosen kind and direction, class, lesson and fiszka lists,
 * and selections; defaults are ASR, PL_TO_EN, empty.
 */
package com.example.wordplay.ui.stats

data class StatsUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val kind: StatsKind = StatsKind.ASR,
    val mode: AsrDirection = AsrDirection.PL_TO_EN,
    val classes: List<ClassStatsUi> = emptyList(),
    val lessons: List<LessonStatsUi> = emptyList(),
    val fiszki: List<FiszkaStatsUi> = emptyList(),
    val selectedClass: ClassStatsUi? = null,
    val selectedLesson: LessonStatsUi? = null
)
