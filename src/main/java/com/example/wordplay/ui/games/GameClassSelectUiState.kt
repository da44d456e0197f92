/*
 * Class list loading and error state, plus flags that track starting the game preparation.
 */
package com.example.wordplay.ui.games

data class GameClassSelectUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val classes: List<ClassItemUi> = emptyList(),
    val isPreparing: Boolean = false,
    val lastMessage: String? = null,
)
