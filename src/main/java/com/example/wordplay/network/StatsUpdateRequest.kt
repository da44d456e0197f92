/*
 * Carries a score for one fiszka in a lekcja, with its mode and threshold.
 */
package com.example.wordplay.network

data class StatsUpdateRequest(
    val fiszkaId: Long,
    val lekcjaId: Long,
    val score: Double,
    val mode: String,
    val threshold: Double
)
