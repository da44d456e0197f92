/*
 * Creates TicTacToeViewModel for a ViewModelProvider, handing it the repository, game id and class
 * id held here; any other requested class gets an IllegalArgumentException.
 */
package com.example.wordplay.ui.games.tictactoe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.data.games.GameWordsRepository

class TicTacToeViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also matches when a supertype of TicTacToeViewModel is requested, not only the exact
        // class.
        if (modelClass.isAssignableFrom(TicTacToeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return TicTacToeViewModel(repo, gameId, classId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
