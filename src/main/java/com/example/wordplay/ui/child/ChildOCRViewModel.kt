/*
 * Runs a child's OCR flashcard exercise: it loads the lesson's cards, steps through them in a
 * loop, sends a photo for scoring and records the score both locally and on the backend. On
 * creation it starts copying user settings into a Compose state and fetches the cards. Later calls
 * read those settings for the OCR options and the pass threshold. uploadChildOcr awaits
 * sendImageAndGetScore on the IO dispatcher, stores the score under the card id for the chosen
 * language, then posts a stats request. Every UI change replaces uiState through copy, so Compose
 * sees a new value.
 */
package com.example.wordplay.ui.child

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.StatsResponse
import com.example.wordplay.network.StatsUpdateRequest
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.settings.UserSettings
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class ChildOCRViewModel(
    private val settingsRepository: SettingsRepository,
    private val api: WordPlayApi,
    private val lessonId: Long
) : ViewModel() {

    // ---------------- STANY ----------------
    var uiState: MutableState<ChildOCRUiState> = mutableStateOf(ChildOCRUiState())
        /**
         * Only this class replaces the state; callers read uiState.value.
         */
        private set

    private val settingsState = mutableStateOf(UserSettings())
    /**
     * Holds the UserSettings() defaults until the repository's flow first emits, so earlier reads
     * get those defaults.
     */
    val settings: UserSettings get() = settingsState.value

    private fun setSettings(settings: UserSettings) {
        settingsState.value = settings
    }

    init {
        // Subskrypcja ustawień użytkownika
        viewModelScope.launch {
            // collect keeps running inside viewModelScope until the ViewModel is cleared.
            settingsRepository.userSettings.collect {
                setSettings(it)
            }
        }

        // Pobranie fiszek do OCR
        loadFiszki()
    }

    /**
     * Read only after a score arrives, so it uses the most recently collected settings.
     */
    private fun currentThreshold(): Double = settings.ocrpass_threshold.toDouble()

    // ---------------- FISZKI ----------------
    fun loadFiszki() {
        viewModelScope.launch {
            // Any earlier error is cleared before the request starts.
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val response = api.getFiszkiForLesson(lessonId)
                if (response.isSuccessful) {
                    // A successful response with a null body becomes an empty list, and the index
                    // restarts at 0.
                    val fiszki = response.body() ?: emptyList()
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        fiszki = fiszki,
                        currentIndex = 0
                    )
                } else {
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        error = "Błąd pobierania fiszek: ${response.code()}"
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

    fun nextCard() {
        val state = uiState.value
        if (state.fiszki.isEmpty()) return
        // Wraps forward: with 3 cards, index 2 becomes 0.
        val newIndex = (state.currentIndex + 1) % state.fiszki.size
        uiState.value = state.copy(currentIndex = newIndex)
    }

    fun prevCard() {
        val state = uiState.value
        if (state.fiszki.isEmpty()) return
        // Wraps backward: with 3 cards, index 0 becomes 2.
        val newIndex = if (state.currentIndex == 0) state.fiszki.size - 1 else state.currentIndex - 1
        uiState.value = state.copy(currentIndex = newIndex)
    }

    // ---------------- OCR ----------------
    fun uploadChildOcr(fiszkaId: Long, isPolish: Boolean, imageFile: File) {
        viewModelScope.launch {
            // A failed upload returns null, so nothing is stored or sent.
            val score = sendImageAndGetScore(fiszkaId, isPolish, imageFile) ?: return@launch
            val threshold = currentThreshold()

            // Aktualizacja scores lokalnych
            val state = uiState.value
            val scoresPlCopy = state.scoresPl.toMutableMap()
            val scoresEnCopy = state.scoresEn.toMutableMap()
            // Only the chosen language's map changes, and a repeated upload for the same card
            // overwrites its earlier score.
            if (isPolish) scoresPlCopy[fiszkaId] = score else scoresEnCopy[fiszkaId] = score

            uiState.value = state.copy(
                scoresPl = scoresPlCopy,
                scoresEn = scoresEnCopy,
                lastImagePath = imageFile.absolutePath
            )

            // Wysyłka statystyk na backend
            try {
                // The mode string tells the backend which direction was tested.
                val mode = if (isPolish) "OCR_PL_FOR_EN" else "OCR_EN_FOR_PL"
                val request = StatsUpdateRequest(
                    fiszkaId,
                    lessonId,
                    score.toDouble(),
                    mode,
                    threshold
                )
                api.updateAsrStats(request)
            } catch (e: Exception) {
                // A failed stats call is only printed, and the local score stays updated.
                e.printStackTrace()
            }
        }
    }

    suspend fun sendImageAndGetScore(
        fiszkaId: Long,
        isPolish: Boolean,
        imageFile: File
    ): Float? = withContext(Dispatchers.IO) {
        // Any exception, from reading the file or from the network, becomes null.
        return@withContext try {
            // The file is always labelled image/jpeg and sent in the "image" form field.
            val requestFile = imageFile.asRequestBody("image/jpeg".toMediaType())
            val imagePart = MultipartBody.Part.createFormData(
                "image",
                imageFile.name,
                requestFile
            )

            val response: StatsResponse = if (isPolish) {
                api.evaluateChildPlForEnOCR(lessonId, fiszkaId, settings.ocrPl, imagePart)
            } else {
                api.evaluateChildEnForPlOCR(lessonId, fiszkaId, settings.ocrEn, imagePart)
            }

            // The score is narrowed to Float here; uploadChildOcr widens it back to Double for the
            // stats request.
            response.score.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
