/*
 * Holds logout progress, an optional error text and two logout outcome flags.
 */
package com.example.wordplay.ui.home

data class HomeUiState(
    val isLoggingOut: Boolean = false,
    val error: String? = null,
    val loggedOut: Boolean = false,
    val sessionExpired: Boolean = false
)
