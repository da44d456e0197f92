/*
 * Keeps the word list for one game and class as a read-only StateFlow that starts empty. A
 * coroutine started at construction copies each list the repository emits into _words until the
 * ViewModel is cleared.
 */
package com.example.wordplay.ui.games.bingo

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class BingoViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {
    private val _words = MutableStateFlow<List<GameWordEntity>>(emptyList())
    val words: StateFlow<List<GameWordEntity>> = _words.asStateFlow()

    init {
        // The collection runs in viewModelScope, so it is cancelled with the ViewModel.
        viewModelScope.launch {
            repo.observeWordsForGameAndClass(gameId, classId).collect { list ->
                _words.value = list
            }
        }
    }
}
