/*
 * Exposes the words for one game and class as a read-only StateFlow. It starts as an empty list
 * and is replaced by each list the repository's flow emits. Collection runs in viewModelScope, so
 * it begins on construction and stops when the ViewModel is cleared.
 */
package com.example.wordplay.ui.games.snake

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SnakeViewModel(private val repo: GameWordsRepository, private val gameId: String, private val classId: Long) : ViewModel() {
    private val _words = MutableStateFlow<List<GameWordEntity>>(emptyList())
    val words: StateFlow<List<GameWordEntity>> = _words.asStateFlow()

    init {
        viewModelScope.launch {
            repo.observeWordsForGameAndClass(gameId, classId).collect { list ->
                _words.value = list
            }
        }
    }
}
