/*
 * Exposes the words for one game and class as a read-only StateFlow. The init block collects the
 * repository flow in viewModelScope and replaces the list on each emission. Collection stops when
 * the ViewModel is cleared, and words holds an empty list until the first emission.
 */
package com.example.wordplay.ui.games.crossword

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CrosswordViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {

    private val _words = MutableStateFlow<List<GameWordEntity>>(emptyList())
    val words: StateFlow<List<GameWordEntity>> = _words.asStateFlow()

    init {
        viewModelScope.launch {
            repo.observeWordsForGameAndClass(gameId, classId)
                .collect { list -> _words.value = list }
        }
    }
}
