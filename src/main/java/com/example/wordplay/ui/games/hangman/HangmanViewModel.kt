/*
 * Keeps the word list for one game and class in step with the repository, and exposes it and a UI
 * state as read-only state flows.
 */
package com.example.wordplay.ui.games.hangman

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HangmanViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long,
) : ViewModel() {

    private val _uiState = MutableStateFlow(HangmanUiState())
    val uiState: StateFlow<HangmanUiState> = _uiState.asStateFlow()

    /**
     * Starts empty, so observers see an empty list until the repository's flow emits.
     */
    private val _words = MutableStateFlow<List<GameWordEntity>>(emptyList())
    val words: StateFlow<List<GameWordEntity>> = _words.asStateFlow()

    /**
     * Collection starts once the view model is built and runs in viewModelScope, so it stops when
     * the view model is cleared.
     */
    init {
        viewModelScope.launch {
            repo.observeWordsForGameAndClass(gameId, classId)
                .collect { list ->
                    _words.value = list
                }
        }
    }

}
