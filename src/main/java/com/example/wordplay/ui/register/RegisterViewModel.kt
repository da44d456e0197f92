/*
 * Drives a two-step sign-up in which field edits copy new values into one RegisterUiState, held in
 * a StateFlow that the UI observes. sendRegisterRequest checks the fields, posts email, username
 * and full name, and on success moves step to 2. confirmRegister then posts email, token and
 * password and sets done. Both run in viewModelScope, set isLoading while waiting and turn HTTP
 * failures or exceptions into an error string.
 */
package com.example.wordplay.ui.register

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.network.RegisterRequest
import com.example.wordplay.network.RegistrationConfirmRequest
import com.example.wordplay.network.WordPlayApi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class RegisterViewModel(private val api: WordPlayApi) : ViewModel() {

    private val _uiState = MutableStateFlow(RegisterUiState())
    /**
     * Exposed read-only so that only this class replaces the state; each update swaps in a new
     * copy.
     */
    val uiState: StateFlow<RegisterUiState> = _uiState

    /**
     * Each setter copies the current state with one field changed, leaving step, error and loading
     * as they were.
     */
    fun onEmailChange(v: String) { _uiState.value = _uiState.value.copy(email = v) }
    fun onFullNameChange(v: String) { _uiState.value = _uiState.value.copy(fullName = v) }
    fun onUsernameChange(v: String) { _uiState.value = _uiState.value.copy(username = v) }
    fun onTokenChange(v: String) { _uiState.value = _uiState.value.copy(token = v) }
    fun onPasswordChange(v: String) { _uiState.value = _uiState.value.copy(password = v) }

    fun sendRegisterRequest() {
        val s = _uiState.value
        // Password is required here although the request below does not carry it; confirmRegister
        // sends it later.
        if (s.email.isBlank() || s.username.isBlank() || s.fullName.isBlank() || s.password.isBlank()) {
            _uiState.value = s.copy(error = "Email, imię/nazwisko i hasło są wymagane")
            return
        }
        viewModelScope.launch {
            _uiState.value = s.copy(isLoading = true, error = null)
            try {
                val req = RegisterRequest(email = s.email.trim(), username = s.username.trim(), fullName = s.fullName.trim())
                val resp = api.registerRequest(req)
                if (resp.isSuccessful) {
                    // Reads _uiState.value again rather than s, so edits made while the call ran
                    // are kept.
                    _uiState.value = _uiState.value.copy(step = 2, isLoading = false)
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd rejestracji: ${resp.code()}")
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd sieci: ${e.localizedMessage}")
            }
        }
    }

    fun confirmRegister() {
        val s = _uiState.value
        // Only the token is checked; email and password are used as they were left after step one.
        if (s.token.isBlank()) {
            _uiState.value = s.copy(error = "Token jest wymagany")
            return
        }
        viewModelScope.launch {
            _uiState.value = s.copy(isLoading = true, error = null)
            try {
                // Email and token are trimmed but the password is sent exactly as typed.
                val req = RegistrationConfirmRequest(email = s.email.trim(), token = s.token.trim(), password = s.password)
                val resp = api.registerConfirm(req)
                if (resp.isSuccessful) {
                    _uiState.value = _uiState.value.copy(isLoading = false, done = true)
                } else {
                    // The error body is read as text and appended after the status code, so a 400
                    // reply shows 400 followed by the server's text; a null body adds nothing.
                    val err = resp.errorBody()?.string()
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd potwierdzania: ${resp.code()} ${err ?: ""}" )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd sieci: ${e.localizedMessage}")
            }
        }
    }
}
