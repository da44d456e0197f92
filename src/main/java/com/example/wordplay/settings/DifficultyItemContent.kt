/*
 * Shows the current difficulty as a heading and a slider, and sends every slider movement to
 * model.onDifficultyChange as a whole number from 1 to 10.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.text.font.FontWeight
import kotlin.math.roundToInt

class DifficultyItemContent(
    private val state: GameSettingsUiState,
    private val model: GameSettingsViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        Text(
            text = "Poziom trudno\u015bci: ${state.selectedDifficulty}",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium
        )
        // steps = 8 adds eight stops between the ends, giving ten positions at 1 to 10. Any float
        // is rounded and then clamped before it is passed on, so 4.6 becomes 5.
        Slider(
            value = state.selectedDifficulty.toFloat(),
            onValueChange = remember(model) { { v: Float -> model.onDifficultyChange(v.roundToInt().coerceIn(1, 10)) } },
            valueRange = 1f..10f,
            steps = 8,
        )
    }
}
