/*
 * Runs a child's speech-scored flashcard test for one lesson, keeping user settings mirrored from
 * a repository flow and all screen data in one Compose state object. On creation it starts
 * collecting settings and loads the lesson's cards. The screen then moves between cards and
 * uploads recordings. Each recording goes to one of two evaluation endpoints by language, its
 * score is stored locally, and a stats update is posted. At the end, finishTest fetches the saved
 * stats for both modes and opens the results dialog, which closeResults hides again.
 */
package com.example.wordplay.ui.child

import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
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
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * lessonId is fixed for the ViewModel's life and is sent with every API call below.
 */
class ChildASRViewModel(
    private val settingsRepository: SettingsRepository,
    private val api: WordPlayApi,
    private val lessonId: Long
) : ViewModel() {

    // --- USTAWIENIA ---

    private val _settings = mutableStateOf(UserSettings())
    /**
     * Read afresh at each use, so uploads see the latest collected settings; until the first
     * emission it holds the defaults of UserSettings().
     */
    val settings: UserSettings
        get() = _settings.value

    // --- STAN UI ---

    private val _uiState = mutableStateOf(ChildASRUiState())
    val uiState: MutableState<ChildASRUiState> = _uiState

    init {
        // subskrypcja ustawień
        viewModelScope.launch {
            // This collection runs until viewModelScope is cancelled when the ViewModel is
            // cleared.
            settingsRepository.userSettings.collect { s ->
                _settings.value = s
            }
        }
        // startowe pobranie fiszek
        loadFiszki()
    }

    // --- LOAD FISZKI ---

    fun loadFiszki() {
        viewModelScope.launch {
            // Sets the loading flag and clears any earlier error before the request, so a retry
            // starts from a clean state.
            _uiState.value = _uiState.value.copy(
                isLoading = true,
                error = null
            )
            try {
                val resp = api.getFiszkiForLesson(lessonId)
                if (resp.isSuccessful) {
                    // A missing body counts as no cards, and the index goes back to 0 so it stays
                    // inside the new list.
                    val list = resp.body() ?: emptyList()
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        fiszki = list,
                        currentIndex = 0
                    )
                } else {
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Błąd pobierania fiszek: ${resp.code()}"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    // --- NAWIGACJA PO FISZKACH ---

    fun nextCard() {
        val state = _uiState.value
        if (state.fiszki.isEmpty()) return
        // Wraps around: with 3 cards, index 2 becomes (2 + 1) % 3 = 0.
        val nextIndex = (state.currentIndex + 1) % state.fiszki.size
        _uiState.value = state.copy(currentIndex = nextIndex)
    }

    fun prevCard() {
        val state = _uiState.value
        if (state.fiszki.isEmpty()) return
        // Wraps backwards: with 3 cards, index 0 becomes 2.
        val idx = if (state.currentIndex == 0) state.fiszki.size - 1 else state.currentIndex - 1
        _uiState.value = state.copy(currentIndex = idx)
    }

    // --- WYSYŁANIE NAGRANIA DZIECKA ---

    fun uploadChildRecording(
        fiszkaId: Long,
        isPolish: Boolean,
        file: File
    ) {
        viewModelScope.launch {
            Log.d(
                "ChildASR",
                "uploadChildRecording: fiszka=$fiszkaId isPolish=$isPolish, asrPl=${settings.asrPl}, asrEn=${settings.asrEn}"
            )

            // A null score stands for any failure, and the launch then ends without changing the
            // UI state or posting stats.
            val score = sendRecordingAndGetScore(
                fiszkaId = fiszkaId,
                isPolish = isPolish,
                audioFile = file
            ) ?: return@launch

            // progi z ustawień
            val threshold = settings.pass_threshold

            // UI: lokalny wynik
            val state = _uiState.value
            // Both maps are copied so the new state holds fresh map instances, and only the map
            // for the recording's language changes. A repeat recording of the same card overwrites
            // its earlier score.
            val newPl = state.scoresPl.toMutableMap()
            val newEn = state.scoresEn.toMutableMap()

            if (isPolish) {
                newPl[fiszkaId] = score
            } else {
                newEn[fiszkaId] = score
            }
            _uiState.value = state.copy(scoresPl = newPl, scoresEn = newEn)

            try {
                // AUTO STATY NA BACKENDZIE
                val statsType = if (isPolish) "ASR_PL_FOR_EN" else "ASR_EN_FOR_PL"
                val body = StatsUpdateRequest(
                    fiszkaId = fiszkaId,
                    lekcjaId = lessonId,
                    score = score.toDouble(),
                    mode = statsType,
                    threshold = threshold.toDouble()
                )

                api.updateAsrStats(body)
            } catch (e: Exception) {
                // A failed stats post is only printed; the local score set above stays visible.
                e.printStackTrace()
            }
        }
    }

    suspend fun sendRecordingAndGetScore(
        fiszkaId: Long,
        isPolish: Boolean,
        audioFile: File
    ): Float? = withContext(Dispatchers.IO) {
        try {
            val mediaType = "audio/*".toMediaType()

            val requestFile: RequestBody = audioFile.asRequestBody(mediaType)

            val audioPart: MultipartBody.Part =
                MultipartBody.Part.createFormData(
                    name = "audio",
                    filename = audioFile.name,
                    body = requestFile
                )

            // isPolish picks both the endpoint and which ASR engine setting is sent.
            val resp = if (isPolish) {
                // PL → EN: PEŁNY endpoint *Child* z lessonId
                api.evaluateChildPlForEn(
                    lessonId = lessonId,
                    fiszkaId = fiszkaId,
                    asrChosen = settings.asrPl,
                    audio = audioPart
                )
            } else {
                // EN → PL: PEŁNY endpoint *Child* z lessonId
                api.evaluateChildEnForPl(
                    lessonId = lessonId,
                    fiszkaId = fiszkaId,
                    asrChosen = settings.asrEn,
                    audio = audioPart
                )
            }

            resp.score
        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, from the file or the network, is turned into a null score for the
            // caller.
            null
        }
    }

    // --- KONIEC TESTU I POBRANIE WSZYSTKICH WYNIKÓW ---

    fun finishTest() {
        viewModelScope.launch {
            val state = _uiState.value

            // jeśli nic nie ocenił → nie pokazuj ekranu wyników
            if (state.scoresPl.isEmpty() && state.scoresEn.isEmpty()) {
                // If no card was scored in either language, the results dialog is not shown.
                return@launch
            }

            try {
                // The two requests run one after the other, and a failure in either skips the
                // dialog entirely.
                val plStats = api.getAsrStatsForLesson(
                    lessonId = lessonId,
                    mode = "ASR_PL_FOR_EN"
                )
                val enStats = api.getAsrStatsForLesson(
                    lessonId = lessonId,
                    mode = "ASR_EN_FOR_PL"
                )

                // associateBy keeps the last entry for each fiszkaId if the list holds duplicates.
                val plMap = plStats.associateBy { it.fiszkaId }
                val enMap = enStats.associateBy { it.fiszkaId }

                // The new state is built from the snapshot taken at launch.
                _uiState.value = state.copy(
                    historyPl = plMap,
                    historyEn = enMap,
                    showResultsDialog = true
                )
            } catch (e: Exception) {
                // Only the error message is set, so showResultsDialog keeps its previous value.
                _uiState.value = state.copy(
                    error = "Nie udało się pobrać statystyk: ${e.localizedMessage}"
                )
            }
        }
    }

    fun closeResults() {
        // Only hides the dialog; the fetched histories and scores stay in the state.
        _uiState.value = _uiState.value.copy(showResultsDialog = false)
    }
}
