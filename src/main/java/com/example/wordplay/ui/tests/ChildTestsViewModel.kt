/*
 * Holds the child's pending ASR (audio) and OCR (image) flashcard tests for a Compose screen. It
 * loads both lists at construction and on reload, uploads a recording or image as a multipart
 * request, and on a successful reply marks that flashcard's language side done locally without
 * refetching. Every change replaces the single uiState through copy inside viewModelScope
 * coroutines, while the uploads themselves run on Dispatchers.IO. Only items that are not
 * fullyDone are kept in the lists.
 */
package com.example.wordplay.ui.tests

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.SimpleStatusDto
import com.example.wordplay.network.WordPlayApi
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

/**
 * ViewModel: dba o logikę biznesową i komunikację z backendem.
 */
class ChildTestsViewModel(
    private val api: WordPlayApi
) : ViewModel() {

    /**
     * Backed by Compose state, so each reassignment triggers recomposition of readers. The private
     * setter means only this class changes it, always by copying the whole state.
     */
    var uiState: ChildTestsUiState by mutableStateOf(ChildTestsUiState())
        private set

    init {
        // Starts the first fetch as soon as the ViewModel is created, so the screen begins in a
        // loading state.
        loadAll()
    }

    fun changeKind(kind: EngineTestKind) {
        // Reselecting the current kind returns early so an existing error or message is not wiped.
        // Switching kinds clears both messages but does not refetch the lists.
        if (kind == uiState.kind) return
        uiState = uiState.copy(
            kind = kind,
            error = null,
            lastMessage = null
        )
    }

    fun reload() {
        loadAll()
    }

    /**
     * Wysyłka nagrania ASR do backendu.
     *
     * @param audioFile plik audio z nagraniem
     */
    fun submitAsrTest(
        fiszkaId: Long,
        isPolish: Boolean,
        audioFile: File
    ) {
        viewModelScope.launch {
            // Any exception thrown while building or sending the request lands in onFailure
            // instead of crashing the coroutine.
            runCatching {
                sendAsrTestToBackend(
                    isPolish = isPolish,
                    fiszkaId = fiszkaId,
                    audioFile = audioFile
                )
            }.onSuccess { resp ->
                if (resp.isSuccessful) {
                    // The item list changes only for a 2xx reply. The response body is not
                    // inspected.
                    markAsrDone(fiszkaId, isPolish)
                } else {
                    // On a non-2xx reply the item stays pending and the HTTP code is shown. In
                    // onFailure below, lastMessage is left untouched.
                    uiState = uiState.copy(
                        error = "Błąd serwera ASR (${resp.code()})",
                        lastMessage = null
                    )
                }
            }.onFailure { e ->
                uiState = uiState.copy(
                    error = "Błąd wysyłania nagrania: ${e.localizedMessage}"
                )
            }
        }
    }

    /**
     * Wysyłka obrazu OCR do backendu.
     *
     * @param imageFile plik obrazu
     */
    fun submitOcrTest(
        fiszkaId: Long,
        isPolish: Boolean,
        imageFile: File
    ) {
        viewModelScope.launch {
            runCatching {
                sendOcrTestToBackend(
                    isPolish = isPolish,
                    fiszkaId = fiszkaId,
                    imageFile = imageFile
                )
            }.onSuccess { resp ->
                if (resp.isSuccessful) {
                    markOcrDone(fiszkaId, isPolish)
                } else {
                    uiState = uiState.copy(
                        error = "Błąd serwera OCR (${resp.code()})",
                        lastMessage = null
                    )
                }
            }.onFailure { e ->
                uiState = uiState.copy(
                    error = "Błąd wysyłania obrazu: ${e.localizedMessage}"
                )
            }
        }
    }

    // ========= Prywatne pomocnicze =========

    private fun loadAll() {
        viewModelScope.launch {
            // The loading flag is set and old messages are cleared before any request is made.
            uiState = uiState.copy(
                isLoading = true,
                error = null,
                lastMessage = null
            )
            try {
                // The two requests run one after the other. If the ASR call throws, the OCR call
                // is never made.
                val asrResp = api.getPendingAsrTests()
                val ocrResp = api.getPendingOcrTests()

                // Both statuses are checked only after both calls. Any failure throws into the
                // catch block, so neither list is replaced and the previous lists remain.
                if (!asrResp.isSuccessful) {
                    throw IllegalStateException("Błąd ASR tests: ${asrResp.code()}")
                }
                if (!ocrResp.isSuccessful) {
                    throw IllegalStateException("Błąd OCR tests: ${ocrResp.code()}")
                }

                // A null body becomes an empty list. DTOs without a fiszka are dropped.
                val asrItems = asrResp.body().orEmpty()
                    .mapNotNull { dto ->
                        val fiszka = dto.fiszka ?: return@mapNotNull null
                        // In the ASR list, an item whose fiszka has a null id is also dropped.
                        val id = fiszka.id ?: return@mapNotNull null
                        TestFiszkaUi(
                            fiszka = fiszka,
                            donePl = dto.donePl,
                            doneEn = dto.doneEn
                        )
                    }

                // The OCR list drops only DTOs that have no fiszka. It does not check the id.
                val ocrItems = ocrResp.body().orEmpty()
                    .mapNotNull { dto ->
                        val fiszka = dto.fiszka ?: return@mapNotNull null
                        TestFiszkaUi(
                            fiszka = fiszka,
                            donePl = dto.donePl,
                            doneEn = dto.doneEn
                        )
                    }

                // UI pokazuje tylko te fiszki, które NIE są w pełni zrobione.
                uiState = uiState.copy(
                    isLoading = false,
                    error = null,
                    asrItems = asrItems.filterNot { it.fullyDone },
                    ocrItems = ocrItems.filterNot { it.fullyDone }
                )
            } catch (e: Exception) {
                // The previous asrItems and ocrItems are kept. Only the loading flag and the error
                // change.
                uiState = uiState.copy(
                    isLoading = false,
                    error = "Nie udało się pobrać testów: ${e.localizedMessage}"
                )
            }
        }
    }

    private suspend fun sendAsrTestToBackend(
        isPolish: Boolean,
        fiszkaId: Long,
        audioFile: File
    ): Response<SimpleStatusDto> = withContext(Dispatchers.IO) {
        val mediaType = "audio/*".toMediaType()
        val requestBody = audioFile.asRequestBody(mediaType)
        // The file is streamed from disk under the form field "audio", using the file's own name
        // as the filename.
        val part = MultipartBody.Part.createFormData(
            "audio",
            audioFile.name,
            requestBody
        )

        // isPolish selects the language code sent to runAsrTests: "pl" when true, "en" otherwise.
        when (isPolish) {
            true -> api.runAsrTests(fiszkaId, "pl", "", part)
            else -> api.runAsrTests(fiszkaId, "en", "", part)
        }
    }

    private suspend fun sendOcrTestToBackend(
        isPolish: Boolean,
        fiszkaId: Long,
        imageFile: File
    ): Response<SimpleStatusDto> = withContext(Dispatchers.IO) {
        val mediaType = "image/*".toMediaType()
        val body = imageFile.asRequestBody(mediaType)
        val part = MultipartBody.Part.createFormData(
            "image",
            imageFile.name,
            body
        )

        when (isPolish) {
            true -> api.runOcrTests(fiszkaId, "pl", "", part)
            else -> api.runOcrTests(fiszkaId, "en", "", part)
        }
    }

    /**
     * Only the entry whose id equals fiszkaId is updated. Entries with a null or different id pass
     * through unchanged.
     */
    private fun markAsrDone(fiszkaId: Long, isPolish: Boolean) {
        val updated = uiState.asrItems.mapNotNull { test ->
            val id = test.fiszka.id ?: return@mapNotNull test
            if (id != fiszkaId) return@mapNotNull test

            // OR-ing keeps a side that was already done. Example: with donePl=true and
            // doneEn=false, an English submit gives true and true.
            val newDonePl = test.donePl || isPolish
            val newDoneEn = test.doneEn || !isPolish

            val updatedTest = test.copy(
                donePl = newDonePl,
                doneEn = newDoneEn
            )

            // Returning null tells mapNotNull to drop the entry once it becomes fullyDone.
            if (updatedTest.fullyDone) {
                null // wywal w filtrze
            } else {
                updatedTest
            }
        }

        // The message is set even if no entry matched fiszkaId.
        uiState = uiState.copy(
            error = null,
            asrItems = updated,
            lastMessage = buildDoneMessage("ASR", isPolish, fiszkaId)
        )
    }

    /**
     * This is the same update as markAsrDone, applied to ocrItems and labelled "OCR".
     */
    private fun markOcrDone(fiszkaId: Long, isPolish: Boolean) {
        val updated = uiState.ocrItems.mapNotNull { test ->
            val id = test.fiszka.id ?: return@mapNotNull test
            if (id != fiszkaId) return@mapNotNull test

            val newDonePl = test.donePl || isPolish
            val newDoneEn = test.doneEn || !isPolish

            val updatedTest = test.copy(
                donePl = newDonePl,
                doneEn = newDoneEn
            )

            if (updatedTest.fullyDone) {
                null
            } else {
                updatedTest
            }
        }

        uiState = uiState.copy(
            error = null,
            ocrItems = updated,
            lastMessage = buildDoneMessage("OCR", isPolish, fiszkaId)
        )
    }

    private fun buildDoneMessage(
        prefix: String,
        isPolish: Boolean,
        fiszkaId: Long
    ): String {
        val side = if (isPolish) "PL" else "EN"
        // For example, ("ASR", true, 42) yields "ASR PL – Done dla fiszki 42".
        return "$prefix $side – Done dla fiszki $fiszkaId"
    }
}
