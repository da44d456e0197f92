/*
 * Supplies HangmanViewModel with its repository, game id and class id, which a no-argument
 * construction could not pass.
 */
package com.example.wordplay.ui.games.hangman

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.data.games.GameWordsRepository

class HangmanViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The requested modelClass is not checked, so this always returns a HangmanViewModel cast
        // to T.
        return HangmanViewModel(repo, gameId, classId) as T
    }
}
