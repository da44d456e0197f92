/*
 * Supplies AuctionViewModel with the repository, game id and class id held by this factory.
 */
package com.example.wordplay.ui.games.auction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.data.games.GameWordsRepository

class AuctionViewModelFactory(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns an AuctionViewModel whatever modelClass is requested, and the cast to T is
        // unchecked.
        return AuctionViewModel(repo, gameId, classId) as T
    }
}
