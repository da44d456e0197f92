/*
 * Mirrors the word list for one game and class into a StateFlow that callers read as words.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class WordTetrisViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {

    /**
     * Holds an empty list until the repository's first emission arrives.
     */
    private val _words = MutableStateFlow<List<GameWordEntity>>(emptyList())
    val words = _words.asStateFlow()

    init {
        viewModelScope.launch {
            // Collection lives in viewModelScope and ends when the ViewModel is cleared; every
            // emission overwrites the previous list.
            repo.observeWordsForGameAndClass(gameId, classId)
                .collect { all ->
                    _words.value = all
                }
        }
    }
}
