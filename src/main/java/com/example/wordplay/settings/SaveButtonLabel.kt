/*
 * Gives the save button its text, which shows progress while state.isSaving is true.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

class SaveButtonLabel(private val state: GameSettingsUiState) {
    @Composable
    fun RowScope.Content() {
        Text(if (state.isSaving) "Zapisywanie..." else "Zapisz", fontSize = 15.sp, fontWeight = FontWeight.Medium)
    }
}
