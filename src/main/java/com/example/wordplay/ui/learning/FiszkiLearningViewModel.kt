/*
 * Loads the fiszki of one fixed lesson on creation and lets the screen step through them in a
 * loop, deriving audio URLs for the card shown. All state lives in one Compose state holder that
 * is replaced by copies. A successful load resets currentIndex to zero so it points into the new
 * list, while a failed load keeps the old cards.
 */
package com.example.wordplay.ui.learning

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.WordPlayApi
import kotlinx.coroutines.launch

class FiszkiLearningViewModel(
    private val api: WordPlayApi,
    private val lessonId: Long
) : ViewModel() {

    var uiState = mutableStateOf(FiszkiLearningUiState())
        private set

    init { loadFiszki() }

    fun loadFiszki() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val res = api.getFiszkiForLesson(lessonId)
                if (res.isSuccessful) {
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        fiszki = res.body().orEmpty(),
                        currentIndex = 0
                    )
                } else {
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        error = "Błąd pobierania fiszek: ${res.code()}"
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
        // Returning early on an empty list avoids a modulo by zero below.
        if (state.fiszki.isEmpty()) return
        // Wraps past the end: with 3 cards, index 2 becomes (2 + 1) % 3 = 0.
        val next = (state.currentIndex + 1) % state.fiszki.size
        uiState.value = state.copy(currentIndex = next)
    }

    fun prevCard() {
        val state = uiState.value
        if (state.fiszki.isEmpty()) return
        // Wraps before the start: with 3 cards, index 0 becomes 2.
        val prev = if (state.currentIndex == 0) state.fiszki.size - 1 else state.currentIndex - 1
        uiState.value = state.copy(currentIndex = prev)
    }

    // Mapowanie aktualnego slajdu na URL do audio (gdy istnieje audio)
    fun currentAudioEn(): String? {
        val state = uiState.value
        // getOrNull gives null instead of throwing when the list is empty or the index is out of
        // range; a blank audio path also counts as no audio.
        val card = state.fiszki.getOrNull(state.currentIndex) ?: return null
        val id = card.id ?: return null
        val hasAudio = !card.audioPathEn.isNullOrBlank()
        return if (hasAudio) ApiHolder.audioEnUrl(id) else null
    }

    /**
     * Same lookup as currentAudioEn, but checks audioPathPl and builds the URL with audioPlUrl.
     */
    fun currentAudioPl(): String? {
        val state = uiState.value
        val card = state.fiszki.getOrNull(state.currentIndex) ?: return null
        val id = card.id ?: return null
        val hasAudio = !card.audioPathPl.isNullOrBlank()
        return if (hasAudio) ApiHolder.audioPlUrl(id) else null
    }
}
