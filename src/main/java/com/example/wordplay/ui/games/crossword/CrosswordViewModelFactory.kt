/*
 * Supplies CrosswordViewModel with the repository, game id and class id that it needs at
 * construction.
 */
package com.example.wordplay.ui.games.crossword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.data.games.GameWordsRepository

class CrosswordViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked, so each call returns a new CrosswordViewModel cast to the
        // requested T.
        return CrosswordViewModel(repo, gameId, classId) as T
    }
}
