package com.example.wordplay.ui.tests

import com.example.wordplay.network.FiszkaDto

data class TestFiszkaUi(
    val fiszka: FiszkaDto,
    val donePl: Boolean,
    val doneEn: Boolean,
    // Per-card recording state and the recogniser's answer, shown by AsrItemContent.
    val isRecording: Boolean = false,
    val isProcessing: Boolean = false,
    val asrResult: AsrResult? = null,
    val error: String? = null,
) {
    /**
     * True only when both the Polish and English sides are done.
     */
    val fullyDone: Boolean get() = donePl && doneEn
}

/** What the recogniser heard for a card and how close it was (0..1). */
data class AsrResult(
    val transcription: String,
    val similarity: Double,
)
