/*
 * Immutable snapshot of the password-reset screen: step 1 collects the address, step 2 the token
 * and new password.
 */
package com.example.wordplay.ui.reset

data class ResetPasswordUiState(
    val emailOrMobile: String = "",
    val channel: String = "EMAIL", // domyślnie EMAIL
    val token: String = "",
    val newPassword: String = "",
    val step: Int = 1, // 1 = input, 2 = confirm
    val isLoading: Boolean = false,
    val error: String? = null,
    val done: Boolean = false
)
