/*
 * Sends a logout request through the API and publishes each stage as a HomeUiState on a read-only
 * StateFlow. logout() first marks the state as in progress. It then replaces the state according
 * to the response: expired session, logged out, or an error message.
 */
package com.example.wordplay.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.WordPlayApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    private val api: WordPlayApi
) : ViewModel() {

    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState

    fun logout() {
        val s = _uiState.value
        // Returns early while a logout is already under way.
        if (s.isLoggingOut) return

        viewModelScope.launch {
            _uiState.value = s.copy(isLoggingOut = true, error = null)

            try {
                val response = api.logout()

                when {
                    response.code() == 401 -> {
                        // Both outcomes build a fresh state, so any earlier error and the progress
                        // flag are cleared.
                        _uiState.value = HomeUiState(sessionExpired = true)
                    }
                    response.isSuccessful -> {
                        _uiState.value = HomeUiState(loggedOut = true)
                    }
                    else -> {
                        // Failures start again from the snapshot s taken before launch, clear
                        // isLoggingOut and put the HTTP status code in the error.
                        _uiState.value = s.copy(isLoggingOut = false, error = "Błąd wylogowania: ${response.code()}")
                    }
                }

            } catch (e: Exception) {
                // Covers exceptions thrown by the call itself, for example network failures,
                // rather than error status codes.
                _uiState.value =
                    s.copy(isLoggingOut = false, error = "Błąd sieci: ${e.localizedMessage}")
            }
        }
    }
}
