/*
 * One wheel slice, where points default to 0, word to null and used to false.
 */
package com.example.wordplay.ui.games.wheeloffortune

import com.example.wordplay.data.games.GameWordEntity

data class WheelSector(
    val id: String,
    val type: WheelSectorType,
    val label: String,
    val points: Int = 0,
    val word: GameWordEntity? = null,
    val used: Boolean = false
)
