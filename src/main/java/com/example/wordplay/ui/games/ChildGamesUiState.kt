/*
 * Immutable game-list screen state holding the loading flag, error text and games.
 */
package com.example.wordplay.ui.games

data class ChildGamesUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val games: List<GameItem> = emptyList(),
)
