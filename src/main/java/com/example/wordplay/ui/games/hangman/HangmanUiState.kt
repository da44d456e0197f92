/*
 * Immutable hangman screen state: a loading flag and an optional error, both empty by default.
 */
package com.example.wordplay.ui.games.hangman

data class HangmanUiState(
    val isLoading: Boolean = false,
    val error: String? = null
)
