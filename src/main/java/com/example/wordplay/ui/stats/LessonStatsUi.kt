package com.example.wordplay.ui.stats

/**
 * Flashcard counts and progress are stored as given; nothing here derives progress from them.
 */
data class LessonStatsUi(
    val lessonId: Long,
    val lessonName: String,
    val totalFiszki: Int,
    val completedFiszki: Int,
    val startedFiszki: Int,
    val notStartedFiszki: Int,
    val progress: Float
)
