/*
 * Immutable snapshot of a nine-cell board, game status, turn flags, pending move and per-cell
 * blocked markers.
 */
package com.example.wordplay.ui.games.tictactoe

data class TicTacToeUiState(
    val board: IntArray = IntArray(9) { 0 },
    val status: Int = 0,
    val userCanMove: Boolean = true,
    val aiThinking: Boolean = false,
    val pendingCell: Int? = null,

    val blockedCells: BooleanArray = BooleanArray(9) { false }
)
