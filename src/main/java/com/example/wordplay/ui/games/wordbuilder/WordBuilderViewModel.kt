/*
 * Keeps a live list of game words for one game and class, filled by a collection started in init
 * and exposed read-only as words.
 */
package com.example.wordplay.ui.games.wordbuilder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel Word Buildera.
 * Obserwuje listę słówek przypisaną do gry + klasy.
 */
class WordBuilderViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {

    /**
     * Starts empty, so observers see an empty list until the repository first emits.
     */
    private val _words = MutableStateFlow<List<GameWordEntity>>(emptyList())
    val words = _words.asStateFlow()

    init {
        viewModelScope.launch {
            // Collection runs in viewModelScope and stops when the ViewModel is cleared; each
            // emission replaces the whole list.
            repo.observeWordsForGameAndClass(gameId, classId)
                .collect { all ->
                    _words.value = all
                }
        }
    }
}
