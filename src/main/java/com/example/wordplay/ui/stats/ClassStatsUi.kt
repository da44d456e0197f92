/*
 * Per-class lesson counts split into completed, started and not-started, plus a progress value.
 */
package com.example.wordplay.ui.stats

data class ClassStatsUi(
    val classId: Long,
    val className: String,
    val totalLessons: Int,
    val completedLessons: Int,
    val startedLessons: Int,
    val notStartedLessons: Int,
    val progress: Float
)
