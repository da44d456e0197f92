package com.example.wordplay.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import unnamed.SettingsUiState
import unnamed.SettingsViewModel

/**
 * Sekcja OCR: wybór silnika OCR dla języka polskiego i angielskiego.
 */
class OcrSettingsItem(
    private val state: SettingsUiState,
    private val ocrEngines: List<String>,
    private val viewModel: SettingsViewModel
) {
    /**
     * Both engine lists share the same ocrEngines options, while each language keeps its own
     * selection and change handler.
     */
    @Composable
    operator fun LazyItemScope.invoke() = EnginePairSection(
        "📝 OCR – rozpoznawanie tekstu", state.ocrPl, state.ocrEn, ocrEngines,
        // The handlers are remembered per viewModel so recompositions pass the same lambda
        // instances and do not force the dropdowns to recompose.
        remember(viewModel) { { viewModel.onOcrPlChange(it) } },
        remember(viewModel) { { viewModel.onOcrEnChange(it) } }
    )
}
