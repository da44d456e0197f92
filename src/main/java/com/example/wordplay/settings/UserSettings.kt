/*
 * Groups a user's language, speech and text recognition choices per language, and scoring
 * thresholds, each with a default.
 */
package com.example.wordplay.settings

/**
 * The two pass thresholds default to 70 and the review threshold to 0.
 */
data class UserSettings(
    val language: String = "pl",
    val asrPl: String = "gcp",
    val asrEn: String = "gcp",
    val ocrPl: String = "gcv",
    val ocrEn: String = "gcv",
    // Thresholds in %
    val pass_threshold: Float = 70f,
    val ocrpass_threshold: Float = 70f,
    val review_threshold: Float = 0f
)
