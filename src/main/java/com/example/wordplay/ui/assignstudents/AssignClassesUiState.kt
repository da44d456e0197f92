package com.example.wordplay.ui.assignstudents

/**
 * The classes the caller manages, each flagged by whether the chosen user belongs to it.
 */
data class AssignClassesUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val items: List<ClassAssignItem> = emptyList()
)
