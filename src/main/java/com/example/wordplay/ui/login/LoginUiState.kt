package com.example.wordplay.ui.login

import com.example.wordplay.network.LoginResponse

/**
 * Form state of the login screen; response is set once the backend accepts the credentials.
 */
data class LoginUiState(
    val username: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val response: LoginResponse? = null
)
