/*
 * Builds WheelOfFortuneViewModel for a ViewModelProvider and hands it the repository, game id and
 * class id given to this factory.
 */
package com.example.wordplay.ui.games.wheeloffortune

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.data.games.GameWordsRepository

class WheelOfFortuneViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Accepts the view model's class or any supertype of it; any other requested class throws
        // IllegalArgumentException.
        if (modelClass.isAssignableFrom(WheelOfFortuneViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return WheelOfFortuneViewModel(repo, gameId, classId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
