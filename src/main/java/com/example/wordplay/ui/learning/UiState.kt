/*
 * Loading flag, optional error message and fetched class list for one screen state.
 */
package com.example.wordplay.ui.learning

import com.example.wordplay.network.ClassDto

data class UiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val classes: List<ClassDto> = emptyList()
)
