/*
 * Holds one immutable snapshot of the screen state: the fiszki list with its loading and error
 * values, the dialog's text fields, and the audio upload status.
 */
package com.example.wordplay.ui.fiszki

import com.example.wordplay.network.FiszkaDto

/**
 * Every property is a val, so changes require copy(); the defaults describe an idle state with an
 * empty list, no errors and a closed, blank dialog.
 */
data class FiszkiUiState(
    val isLoading: Boolean = false,
    val fiszki: List<FiszkaDto> = emptyList(),
    val error: String? = null,

    // Dialog (dodaj/edytuj)
    val dialogOpen: Boolean = false,
    val dialogTitle: String = "",
    val editingId: Long? = null,
    val nazwaPl: String = "",
    val nazwaEn: String = "",
    val opisPl: String = "",
    val opisEn: String = "",

    // Audio upload
    val isUploadingAudio: Boolean = false,
    val audioError: String? = null
)
