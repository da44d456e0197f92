/*
 * Drives a two-step password reset by holding a ResetPasswordUiState in a StateFlow that the UI
 * observes. Field setters replace the state through copy and clear any error. sendResetRequest
 * must succeed first, which moves step to 2. confirmReset then posts the token and new password
 * and sets done on success. Both check their input locally, set isLoading while the api call runs,
 * and turn HTTP failures or exceptions into an error message.
 */
package com.example.wordplay.ui.reset

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.network.PasswordResetConfirmRequest
import com.example.wordplay.network.PasswordResetRequest
import com.example.wordplay.network.WordPlayApi

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ResetPasswordViewModel(private val api: WordPlayApi) : ViewModel() {
    private val _uiState = MutableStateFlow(ResetPasswordUiState())
    /**
     * Read-only view of the mutable flow, so only this class can change the state.
     */
    val uiState: StateFlow<ResetPasswordUiState> = _uiState

    /**
     * Each edit clears the error, so a stale message disappears as soon as the user types.
     */
    fun onEmailOrMobileChange(v: String) { _uiState.value = _uiState.value.copy(emailOrMobile = v, error = null) }
    fun onChannelChange(v: String) { _uiState.value = _uiState.value.copy(channel = v, error = null) }
    fun onTokenChange(v: String) { _uiState.value = _uiState.value.copy(token = v, error = null) }
    fun onNewPasswordChange(v: String) { _uiState.value = _uiState.value.copy(newPassword = v, error = null) }

    fun sendResetRequest() {
        val state = _uiState.value
        // Blank input is rejected before any network call, and isLoading and step stay unchanged.
        if (state.emailOrMobile.isBlank()) {
            _uiState.value = state.copy(error = "Email jest wymagany")
            return
        }
        viewModelScope.launch {
            _uiState.value = state.copy(isLoading = true, error = null)
            try {
                val body = PasswordResetRequest(channel = "EMAIL", email = state.emailOrMobile.trim())
                val resp = api.resetPasswordRequest(body)
                if (resp.isSuccessful) {
                    // Copies the current value rather than the captured one, so field edits made
                    // while the request was pending are kept.
                    _uiState.value = _uiState.value.copy(isLoading = false, step = 2)
                } else {
                    // The message joins the HTTP status code with the raw error body, or with
                    // nothing if there is no body, e.g. 400 followed by the server's text.
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd wysyłania kodu: ${resp.code()} ${resp.errorBody()?.string() ?: ""}")
                }
            } catch (e: Exception) {
                // Any exception from the call, such as a failed connection, ends loading and shows
                // its localized message.
                _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd sieci: ${e.localizedMessage}")
            }
        }
    }

    fun confirmReset() {
        val state = _uiState.value
        // Both fields must be non-blank; the token is trimmed when sent, but the password is sent
        // exactly as typed.
        if (state.token.isBlank() || state.newPassword.isBlank()) {
            _uiState.value = state.copy(error = "Token i nowe hasło są wymagane")
            return
        }
        viewModelScope.launch {
            _uiState.value = state.copy(isLoading = true, error = null)
            try {
                val body = PasswordResetConfirmRequest(token = state.token.trim(), newPassword = state.newPassword)
                val resp = api.resetPasswordConfirm(body)
                if (resp.isSuccessful) {
                    // Completion is signalled only through done; step is left at 2.
                    _uiState.value = _uiState.value.copy(isLoading = false, done = true)
                } else {
                    _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd zmiany hasła: ${resp.code()} ${resp.errorBody()?.string() ?: ""}")
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(isLoading = false, error = "Błąd sieci: ${e.localizedMessage}")
            }
        }
    }
}
