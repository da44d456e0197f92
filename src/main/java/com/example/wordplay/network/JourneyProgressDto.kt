/*
 * Only classId must be given; lessons default to empty and both counters to zero.
 */
package com.example.wordplay.network

data class JourneyProgressDto(
    val classId: Long,
    val completedLessons: List<Int> = emptyList(),
    val hintsAvailable: Int = 0,
    val totalScore: Int = 0
)
