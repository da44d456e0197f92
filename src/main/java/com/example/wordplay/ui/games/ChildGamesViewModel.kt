/*
 * Loads the game list once, on creation, and exposes it as observable Compose state. loadGames
 * runs in viewModelScope and sets loading, then calls getGames and replaces uiState with either
 * mapped GameItems or an error text. clearError lets the screen dismiss that error.
 */
package com.example.wordplay.ui.games

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.WordPlayApi

import kotlinx.coroutines.launch

class ChildGamesViewModel(
    private val api: WordPlayApi,
) : ViewModel() {

    /**
     * Only this class writes the state, and each write is a copy, so any field a write does not
     * name keeps its previous value.
     */
    var uiState by mutableStateOf(
        ChildGamesUiState(isLoading = true)
    )
        private set

    init {
        loadGames()
    }

    private fun loadGames() {
        viewModelScope.launch {
            uiState = uiState.copy(isLoading = true, error = null)

            try {
                val response = api.getGames()
                if (response.isSuccessful) {
                    // A successful response with no body yields an empty list rather than failing.
                    val gamesDto = response.body().orEmpty()

                    // A non-null image path is passed through ApiHolder.fullUrl, and a null one
                    // falls back to a fixed placeholder, so every item gets an image address.
                    val gameItems = gamesDto.map { dto ->
                        GameItem(
                            id = dto.id,
                            title = dto.title,
                            description = dto.description,
                            imageUrl = dto.imageUrl?.let { ApiHolder.fullUrl(it) }
                                ?: "https://via.placeholder.com/600x300.png?text=Game"
                        )
                    }

                    uiState = uiState.copy(
                        isLoading = false,
                        error = null,
                        games = gameItems
                    )
                } else {
                    // On an HTTP error, any games already loaded stay in the state next to the
                    // message with the status code.
                    uiState = uiState.copy(
                        isLoading = false,
                        error = "Błąd pobierania listy gier: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState = uiState.copy(
                    isLoading = false,
                    error = "Błąd sieci: ${e.localizedMessage ?: "Nieznany błąd"}"
                )
            }
        }
    }

    fun clearError() {
        uiState = uiState.copy(error = null)
    }
}
