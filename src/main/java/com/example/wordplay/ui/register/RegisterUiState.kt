/*
 * Holds the whole register screen as one immutable value: entered fields, current step, loading
 * flag, error text and completion.
 */
package com.example.wordplay.ui.register

data class RegisterUiState(
    val email: String = "",
    val username: String = "",
    val fullName: String = "",
    val token: String = "",
    val password: String = "",
    val step: Int = 1, // 1 = request, 2 = confirm
    val isLoading: Boolean = false,
    val error: String? = null,
    val done: Boolean = false
)
