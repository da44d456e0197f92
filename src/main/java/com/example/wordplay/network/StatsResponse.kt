/*
 * Holds the poprawne and niepoprawne counts together with a score.
 */
package com.example.wordplay.network

data class StatsResponse(
    val poprawne: Int,
    val niepoprawne: Int,
    val score: Double
)
