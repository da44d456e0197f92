/*
 * Holds one immutable snapshot of the wheel game screen: sectors, whose turn it is, both scores,
 * spin, AI and quiz flags, timers and the status texts.
 */
package com.example.wordplay.ui.games.wheeloffortune

import com.example.wordplay.data.games.GameWordEntity

/**
 * The defaults describe a fresh game: the player moves first, both scores are zero, the multiplier
 * is 1, the turn clock is 20 s and the game clock 90 s.
 */
data class WheelUiState(
    val sectors: List<WheelSector> = emptyList(),
    val currentTurn: WheelTurn = WheelTurn.PLAYER,
    val status: WheelGameStatus = WheelGameStatus.PLAYING,
    val playerScore: Int = 0,
    val aiScore: Int = 0,
    val spinInProgress: Boolean = false,
    val aiThinking: Boolean = false,
    val selectedSectorIndex: Int? = null,
    val scoreMultiplier: Float = 1f,
    val turnTimeMs: Long = 20_000L,
    val activeWord: GameWordEntity? = null,
    val quizOptions: List<GameWordEntity> = emptyList(),
    val quizVisible: Boolean = false,
    val message: String = "Gracz zaczyna. Zakręć kołem.",
    val spinRequestId: Long = 0L,
    val currentDifficulty: Int = 5,
    val gameTimeLeftMs: Long = 90_000L,
    val isOvertime: Boolean = false,
    val lastRolledLabel: String = "—",
    val activeBonusLabel: String = "Brak"
)
