/*
 * Holds one nullable Float score, left null when the field is absent.
 */
package com.example.wordplay.network

data class AsrScoreResponse(
    val score: Float?
)
