/*
 * Builds a SnakeViewModel from the given repository, game id and class id, whatever modelClass
 * asks for. Because the cast is unchecked, callers must request SnakeViewModel.
 */
package com.example.wordplay.ui.games.snake

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.data.games.GameWordsRepository

class SnakeViewModelFactory(private val repo: GameWordsRepository, private val gameId: String, private val classId: Long) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return SnakeViewModel(repo, gameId, classId) as T
    }
}
