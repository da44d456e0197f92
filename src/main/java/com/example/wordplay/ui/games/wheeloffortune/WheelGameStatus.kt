package com.example.wordplay.ui.games.wheeloffortune

/**
 * State of the Wheel of Fortune game.
 */
enum class WheelGameStatus {
    /** Game in progress */
    PLAYING,
    /** The player won */
    PLAYER_WON,
    /** The AI won */
    AI_WON,
    /** Draw */
    DRAW
}
