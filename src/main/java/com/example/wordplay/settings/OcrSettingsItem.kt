package com.example.wordplay.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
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
    operator fun LazyItemScope.invoke() = SectionCard("📝 OCR – rozpoznawanie tekstu") {
        Text("Polski", style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(4.dp))
        // The handler is remembered per viewModel so recompositions pass the same lambda instance
        // and do not force the dropdown to recompose.
        EngineDropdown(state.ocrPl, ocrEngines, remember(viewModel) { { viewModel.onOcrPlChange(it) } })
        Spacer(Modifier.height(12.dp))
        Text("Angielski", style = MaterialTheme.typography.bodyMedium)
        Spacer(Modifier.height(4.dp))
        EngineDropdown(state.ocrEn, ocrEngines, remember(viewModel) { { viewModel.onOcrEnChange(it) } })
    }
}
