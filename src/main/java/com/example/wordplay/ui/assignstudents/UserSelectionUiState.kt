/*
 * Loading flag, optional error text and fetched users for the user-picking screen.
 */
package com.example.wordplay.ui.assignstudents

import com.example.wordplay.network.UserShortDto

data class UserSelectionUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val users: List<UserShortDto> = emptyList()
)
