/*
 * Builds a BingoViewModel from the repository, game id and class id held by the factory.
 */
package com.example.wordplay.ui.games.bingo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.data.games.GameWordsRepository

class BingoViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked because create returns a BingoViewModel whatever T is asked for.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return BingoViewModel(repo, gameId, classId) as T
    }
}
