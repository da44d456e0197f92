/*
 * Holds the word list for one game and class, filled by collecting the repository's flow in
 * viewModelScope from construction until the ViewModel is cleared. Each emission replaces the
 * whole list, and the UI reads it through the read-only words StateFlow.
 */
package com.example.wordplay.ui.games.auction

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuctionViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {

    /**
     * Starts empty, so observers get an empty list until the repository's first emission arrives.
     */
    private val _words = MutableStateFlow<List<GameWordEntity>>(emptyList())
    val words: StateFlow<List<GameWordEntity>> = _words.asStateFlow()

    init {
        // Pobierz słowa z klasy przypisane do tej gry
        viewModelScope.launch {
            repo.observeWordsForGameAndClass(gameId, classId)
                .collect { _words.value = it }
        }
    }
}
