/*
 * Describes one wheel sector; only id, type and label are required, with points 0, no word and
 * used false by default.
 */
package com.example.wordplay.network

data class WheelSector(
    val id: String,
    val type: WheelSectorType,
    val label: String,
    val points: Int = 0,
    val word: com.example.wordplay.data.games.GameWordEntity? = null,
    val used: Boolean = false
)
