package com.example.wordplay.ui.games.wheeloffortune

/**
 * Estado del juego de Rueda de la Fortuna.
 */
enum class WheelGameStatus {
    /** Partida en curso */
    PLAYING,
    /** Ganó el jugador */
    PLAYER_WON,
    /** Ganó la IA */
    AI_WON,
    /** Empate */
    DRAW
}
