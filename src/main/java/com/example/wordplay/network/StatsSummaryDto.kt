/*
 * Per fiszkaId and lekcjaId, holds the poprawne and niepoprawne counts; score may be null.
 */
package com.example.wordplay.network

data class StatsSummaryDto(
    val fiszkaId: Long,
    val lekcjaId: Long,
    val poprawne: Int,
    val niepoprawne: Int,
    val score: Double?
)
