/*
 * Lists the classes a game can be played with and starts background preparation once one is
 * picked. reloadClasses fetches the classes into uiState, both on creation and on demand.
 * onClassSelected marks the state as preparing and hands the game and class ids to
 * GamePrepForegroundService as intent extras. Both paths report failures through the error field.
 */
package com.example.wordplay.ui.games

import android.content.Context
import android.content.Intent
import android.util.Log

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.services.GamePrepForegroundService

import kotlinx.coroutines.launch

class GameClassSelectViewModel(
    private val api: WordPlayApi,
    private val gameId: String,
    private val context: Context,
) : ViewModel() {

    /**
     * Starts in the loading state because init triggers the first fetch at once.
     */
    var uiState by mutableStateOf(GameClassSelectUiState(isLoading = true))
        private set

    init {
        reloadClasses()
    }

    /**
     * Can be called again after an error: it clears the previous error before retrying and keeps
     * the old class list until a new one replaces it.
     */
    fun reloadClasses() {
        viewModelScope.launch {
            uiState = uiState.copy(isLoading = true, error = null)
            try {
                val resp = api.getClasses()
                if (resp.isSuccessful) {
                    val classes = resp.body().orEmpty().map {
                        ClassItemUi(it.id, it.name, it.description)
                    }
                    uiState = uiState.copy(isLoading = false, error = null, classes = classes)
                } else {
                    uiState = uiState.copy(
                        isLoading = false,
                        error = "Błąd pobierania klas: ${resp.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState = uiState.copy(
                    isLoading = false,
                    error = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    fun onClassSelected(gameId: String, classId: Long) {
        uiState = uiState.copy(isPreparing = true, lastMessage = "Przygotowuję dane ...")

        // Builds the intent and starts the service from the application context rather than from
        // the stored context itself.
        val appCtx = context.applicationContext
        val intent = Intent(appCtx, GamePrepForegroundService::class.java).apply {
            putExtra(GamePrepForegroundService.EXTRA_GAME_ID, gameId)
            putExtra(GamePrepForegroundService.EXTRA_CLASS_ID, classId)
        }

        // A failed start is logged and ends the preparing state with an error.
        try {
            // On API 26 and above this calls startForegroundService, and below that startService.
            ContextCompat.startForegroundService(appCtx, intent)
            Log.d("GamePrep", "VM startForegroundService CALLED")
        } catch (t: Throwable) {
            Log.e("GamePrep", "VM startForegroundService FAILED", t)
            uiState = uiState.copy(isPreparing = false, error = "Błąd uruchamiania: ${t.localizedMessage}")
        }
    }
}
