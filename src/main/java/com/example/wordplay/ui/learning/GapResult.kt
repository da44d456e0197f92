/*
 * Pairs a question with the typed answer and its grading outcome.
 */
package com.example.wordplay.ui.learning

data class GapResult(
    val question: GapQuestion,
    val typedAnswer: String,
    val isCorrect: Boolean
)
