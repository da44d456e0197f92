/*
 * Supplies MemoryViewModel with the repository, game id and class id, which ViewModelProvider
 * cannot pass to a constructor itself.
 */
package com.example.wordplay.ui.games.memory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.data.games.GameWordsRepository

class MemoryViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return MemoryViewModel(repo, gameId, classId) as T
    }
}
