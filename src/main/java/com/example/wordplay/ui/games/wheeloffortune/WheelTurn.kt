/*
 * Marks whose turn it is, and SpinButton allows spinning only on PLAYER.
 */
package com.example.wordplay.ui.games.wheeloffortune

enum class WheelTurn {
    PLAYER,
    AI
}
