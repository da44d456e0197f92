/*
 * Loads the class list from the API as soon as the view model is created and exposes progress, the
 * list or an error through one Compose state object. Each load sets the loading flag and clears
 * the old error, then replaces state with copies, so classes from an earlier load stay in place
 * when a later load fails.
 */
package com.example.wordplay.ui.learning

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.WordPlayApi
import kotlinx.coroutines.launch

class ClassSelectionViewModel(private val api: WordPlayApi) : ViewModel() {

    var uiState = mutableStateOf(UiState())
        private set

    init { loadClasses() }

    fun loadClasses() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val res = api.getClasses()
                if (res.isSuccessful) {
                    // A successful response with a null body yields an empty list.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        classes = res.body().orEmpty()
                    )
                } else {
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        error = "Błąd pobierania klas: ${res.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }
}
