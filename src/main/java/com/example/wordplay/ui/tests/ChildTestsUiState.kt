/*
 * Immutable state holding loading and error info, the selected EngineTestKind (ASR by default),
 * and separate ASR and OCR card lists.
 */
package com.example.wordplay.ui.tests

data class ChildTestsUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val kind: EngineTestKind = EngineTestKind.ASR,
    val asrItems: List<TestFiszkaUi> = emptyList(),
    val ocrItems: List<TestFiszkaUi> = emptyList(),
    val lastMessage: String? = null,
)
