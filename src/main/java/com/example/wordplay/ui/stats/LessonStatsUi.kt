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
    val progress: Float,
    // Average score of the shown kind; the other kind stays null.
    val asrScoreAvg: Float? = null,
    val ocrScoreAvg: Float? = null
)
