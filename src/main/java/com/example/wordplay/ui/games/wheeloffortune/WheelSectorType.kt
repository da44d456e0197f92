/*
 * Lists the six kinds a wheel sector can have.
 */
package com.example.wordplay.ui.games.wheeloffortune

enum class WheelSectorType {
    WORD,
    BANKRUPT,
    STOP,
    SCORE_X2,
    SCORE_HALF,
    TIME_HALF
}
