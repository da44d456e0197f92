/*
 * Keeps the flashcard list for one lesson and an add/edit dialog in a single Compose state object,
 * and talks to WordPlayApi for listing, saving, deleting and audio uploads. Each network action
 * runs in viewModelScope and reports its outcome through the isLoading and error fields, while
 * audio uploads use their own isUploadingAudio and audioError fields. The dialog is opened with
 * openAddDialog or openEditDialog, filled through the on…Change handlers, and then sent by
 * saveFiszka, which reads the fields collected so far. After a successful save or delete, the list
 * is fetched again from the server.
 */
package com.example.wordplay.ui.fiszki

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.network.FiszkaRequestDto
import com.example.wordplay.network.WordPlayApi
import java.io.File
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class FiszkiViewModel(
    private val api: WordPlayApi,
    private val lessonId: Long
) : ViewModel() {

    /**
     * Only this class replaces the state, and it always does so by copying the current value, so
     * any field a call does not name keeps its value.
     */
    var uiState: MutableState<FiszkiUiState> = mutableStateOf(FiszkiUiState())
        private set

    /**
     * The list is requested as soon as the view model is created, so the screen does not have to
     * trigger the first load.
     */
    init {
        loadFiszki()
    }

    fun loadFiszki() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val response = api.getFiszkiForLesson(lessonId)
                if (response.isSuccessful) {
                    // A successful response with no body gives an empty list rather than null.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        fiszki = response.body().orEmpty()
                    )
                } else {
                    // An HTTP failure leaves the list already shown in place and only sets the
                    // error text with the status code.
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

    /**
     * A null editingId marks the dialog as a create, which saveFiszka uses to call
     * createFiszkaForLesson.
     */
    fun openAddDialog() {
        uiState.value = uiState.value.copy(
            dialogOpen = true,
            dialogTitle = "Nowa fiszka",
            editingId = null,
            nazwaPl = "",
            nazwaEn = "",
            opisPl = "",
            opisEn = ""
        )
    }

    /**
     * Null fields on the DTO become empty strings for the text fields, and saveFiszka turns blank
     * strings back into null.
     */
    fun openEditDialog(fiszka: FiszkaDto) {
        uiState.value = uiState.value.copy(
            dialogOpen = true,
            dialogTitle = "Edytuj fiszkę",
            editingId = fiszka.id,
            nazwaPl = fiszka.nazwaPl ?: "",
            nazwaEn = fiszka.nazwaEn ?: "",
            opisPl = fiszka.opisPl ?: "",
            opisEn = fiszka.opisEn ?: ""
        )
    }

    /**
     * Only the visibility flag is changed, so the typed values stay in the state until the next
     * open call overwrites them.
     */
    fun closeDialog() {
        uiState.value = uiState.value.copy(dialogOpen = false)
    }

    fun onNazwaPlChange(value: String) {
        uiState.value = uiState.value.copy(nazwaPl = value)
    }

    fun onNazwaEnChange(value: String) {
        uiState.value = uiState.value.copy(nazwaEn = value)
    }

    fun onOpisPlChange(value: String) {
        uiState.value = uiState.value.copy(opisPl = value)
    }

    fun onOpisEnChange(value: String) {
        uiState.value = uiState.value.copy(opisEn = value)
    }

    fun saveFiszka() {
        // The state is captured before the coroutine starts, so the request uses the fields and
        // editingId as they were at the moment of the call.
        val state = uiState.value
        // Blank or whitespace-only fields are sent as null. For example, "  " becomes null, while
        // "kot" is sent as "kot". The last three constructor arguments are passed as null by
        // position.
        val body = FiszkaRequestDto(
            nazwaPl = state.nazwaPl.ifBlank { null },
            nazwaEn = state.nazwaEn.ifBlank { null },
            opisPl = state.opisPl.ifBlank { null },
            opisEn = state.opisEn.ifBlank { null },
            null,
            null,
            null
        )

        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val resp = if (state.editingId == null) {
                    api.createFiszkaForLesson(lessonId, body)
                } else {
                    api.updateFiszka(state.editingId, body)
                }

                if (resp.isSuccessful) {
                    // The reload runs in its own coroutine and is not awaited, so the dialog is
                    // closed by the following copy without waiting for the new list.
                    loadFiszki()
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        dialogOpen = false
                    )
                } else {
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        error = "Błąd zapisu fiszki: ${resp.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = "Błąd sieci przy zapisie: ${e.localizedMessage}"
                )
            }
        }
    }

    fun deleteFiszka(fiszka: FiszkaDto) {
        // A flashcard without an id cannot be deleted on the server, so the call does nothing.
        val id = fiszka.id ?: return
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val resp = api.deleteFiszka(id)
                if (resp.isSuccessful) {
                    // Here isLoading is not cleared directly; the loadFiszki call clears it when
                    // its own request finishes.
                    loadFiszki()
                } else {
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        error = "Błąd usuwania: ${resp.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = "Błąd sieci przy usuwaniu: ${e.localizedMessage}"
                )
            }
        }
    }

    fun uploadAudioForFiszka(
        fiszkaId: Long?,
        isPolish: Boolean,
        file: File
    ) {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isUploadingAudio = true, audioError = null)
            try {
                val requestBody = file.asRequestBody("audio/mpeg".toMediaType())
                // The form part name has to match the language endpoint chosen below, so both
                // depend on isPolish.
                val partName = if (isPolish) "audioPl" else "audioEn"
                val part = MultipartBody.Part.createFormData(partName, file.name, requestBody)

                val resp = if (isPolish) {
                    api.uploadFiszkaAudioPl(fiszkaId, lessonId, part)
                } else {
                    api.uploadFiszkaAudioEn(fiszkaId, lessonId, part)
                }

                if (resp.isSuccessful) {
                    val updated = resp.body()
                    if (updated != null) {
                        // podmień fiszkę w liście po id
                        val newList = uiState.value.fiszki.map {
                            // If no item has a matching id, map returns an unchanged copy, so the
                            // returned flashcard is not added to the list.
                            if (it.id == updated.id) updated else it
                        }
                        uiState.value = uiState.value.copy(
                            fiszki = newList,
                            isUploadingAudio = false
                        )
                    } else {
                        uiState.value = uiState.value.copy(
                            isUploadingAudio = false,
                            audioError = "Pusta odpowiedź serwera"
                        )
                    }
                } else {
                    uiState.value = uiState.value.copy(
                        isUploadingAudio = false,
                        audioError = "Błąd uploadu audio: ${resp.code()}"
                    )
                }
            } catch (e: Exception) {
                // The upload clears only its own flag and error, so the general isLoading and
                // error fields are left alone. If the exception has no message, a fixed fallback
                // text is shown instead.
                uiState.value = uiState.value.copy(
                    isUploadingAudio = false,
                    audioError = e.message ?: "Błąd podczas wysyłania nagrania"
                )
            }
        }
    }
}
