/*
 * Creates WordTetrisViewModel instances bound to one repository, game id and class id.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.data.games.GameWordsRepository

class WordTetrisViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked; the result is always a WordTetrisViewModel cast to T.
        return WordTetrisViewModel(repo, gameId, classId) as T
    }
}
