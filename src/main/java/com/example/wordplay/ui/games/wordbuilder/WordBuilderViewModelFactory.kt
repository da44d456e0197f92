/*
 * Builds a WordBuilderViewModel from the repository, game id and class id this factory was given.
 */
package com.example.wordplay.ui.games.wordbuilder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.data.games.GameWordsRepository

/**
 * Zwykła fabryka żeby zbudować WordBuilderViewModel.
 */
class WordBuilderViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked; the result is always a WordBuilderViewModel cast to T.
        return WordBuilderViewModel(repo, gameId, classId) as T
    }
}
