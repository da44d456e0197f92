/*
 * Exposes the words for one game and class as a read-only StateFlow, refreshed by a collector
 * started at construction that runs until viewModelScope is cancelled.
 */
package com.example.wordplay.ui.games.memory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class MemoryViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {

    /**
     * Starts empty, so observers see an empty list until the repository's first emission.
     */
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
