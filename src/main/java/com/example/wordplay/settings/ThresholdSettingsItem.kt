/*
 * Renders the pass-threshold settings card as a lazy-list item. Three labelled sliders read their
 * values from the UI state and send each change to the view model, so the next state shown comes
 * back through the state parameter.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import unnamed.SettingsUiState
import unnamed.SettingsViewModel

/**
 * Sekcja progów zaliczenia: ASR, OCR i powtórka.
 */
class ThresholdSettingsItem(
    private val state: SettingsUiState,
    private val viewModel: SettingsViewModel
) {
    @Composable
    operator fun LazyItemScope.invoke() = SectionCard("📊 Progi zaliczenia") {
        Text("ASR: ${state.passThreshold.toInt()}%", style = MaterialTheme.typography.bodyMedium)
        // Twelve steps split 40–100 into 13 intervals of about 4.6 points, so snapped values can
        // be fractional; 44.615 shows as "44%" because toInt truncates.
        Slider(
            value = state.passThreshold,
            onValueChange = remember(viewModel) { { viewModel.onPassThresholdChange(it) } },
            valueRange = 40f..100f,
            steps = 12
        )
        Spacer(Modifier.height(8.dp))
        Text("OCR: ${state.ocrPassThreshold.toInt()}%", style = MaterialTheme.typography.bodyMedium)
        Slider(
            value = state.ocrPassThreshold,
            onValueChange = remember(viewModel) { { viewModel.onOcrPassThresholdChange(it) } },
            valueRange = 40f..100f,
            steps = 12
        )
        Spacer(Modifier.height(8.dp))
        Text("Pilna powtórka: ${state.reviewThreshold.toInt()}%", style = MaterialTheme.typography.bodyMedium)
        // Nineteen steps split 0–100 into 20 intervals of exactly 5 points, so values snap to 0,
        // 5, … 100.
        Slider(
            value = state.reviewThreshold,
            onValueChange = remember(viewModel) { { viewModel.onReviewThresholdChange(it) } },
            valueRange = 0f..100f,
            steps = 19
        )
    }
}
