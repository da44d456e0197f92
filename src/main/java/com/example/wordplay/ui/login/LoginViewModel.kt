/*
 * Holds the login form in a StateFlow and performs the login request. The field setters copy the
 * state and clear the error. login() rejects blank fields, then in viewModelScope sets loading,
 * calls WordPlayApi.login and either stores the username and sets response, or sets an error for a
 * 401, any other code, or an exception.
 */
package com.example.wordplay.ui.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.network.LoginRequest
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class LoginViewModel(
    private val api: WordPlayApi,
    private val settingsRepo: SettingsRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    /**
     * The screen gets a read-only view; only this class writes _uiState.
     */
    val uiState: StateFlow<LoginUiState> = _uiState

    fun onUsernameChange(v: String) { _uiState.value = _uiState.value.copy(username = v, error = null) }
    fun onPasswordChange(v: String) { _uiState.value = _uiState.value.copy(password = v, error = null) }

    fun login() {
        val s = _uiState.value
        // isBlank also rejects input of only spaces; this early exit sets error without touching
        // isLoading.
        if (s.username.isBlank() || s.password.isBlank()) {
            _uiState.value = s.copy(error = "Login i hasło są wymagane")
            return
        }
        viewModelScope.launch {
            // The later writes copy _uiState.value, not s, so they start from whatever state is
            // current when the reply arrives.
            _uiState.value = s.copy(isLoading = true, error = null)
            try {
                // The login is trimmed before sending; the password is sent exactly as typed.
                val resp = api.login(LoginRequest(username = s.username.trim(), password = s.password))
                val body = resp.body()
                // A 2xx reply with no body fails this test and falls to the last branch, showing
                // "Błąd logowania: 200".
                if (resp.isSuccessful && body != null) {
                    // Kept for the child home, which reads it back through SettingsRepository.getUsername.
                    settingsRepo.saveUsername(body.username)
                    _uiState.value = _uiState.value.copy(isLoading = false, response = body)
                } else if (resp.code() == 401) {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "Nieprawidłowy login lub hasło")
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd logowania: ${resp.code()}")
                }
            } catch (e: Exception) {
                // Network and parsing failures are caught here, so isLoading is reset and the
                // button is enabled again.
                _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd sieci: ${e.localizedMessage}")
            }
        }
    }
}
