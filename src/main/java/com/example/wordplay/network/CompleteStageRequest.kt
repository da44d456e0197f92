/*
 * Carries a class id, a lesson index and an integer score, all required.
 */
package com.example.wordplay.network

data class CompleteStageRequest(
    val classId: Long,
    val lessonIndex: Int,
    val score: Int
)
