/*
 * Draws the full-width save button that calls model.saveAll. The button is enabled only when there
 * are unsaved changes and no save is running. Its label is drawn by SaveButtonLabel from the same
 * state snapshot.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class SaveItemContent(
    private val state: GameSettingsUiState,
    private val model: GameSettingsViewModel,
) {
    @Composable
    fun LazyItemScope.Content() {
        Spacer(Modifier.height(8.dp))
        // The enabled check blocks a second saveAll while isSaving is true, and blocks saving when
        // hasChanges is false.
        Button(
            onClick = remember(model) { { model.saveAll() } },
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            enabled = state.hasChanges && !state.isSaving,
            shape = RoundedCornerShape(12.dp),
            colors = ButtonDefaults.buttonColors(
                containerColor = Color(0xFF1565C0)
            ),
        ) {
            // with() brings the label's member extension into scope, and this@Button passes the
            // Button content's RowScope as its receiver. A new label is built on each
            // recomposition from the state this instance holds.
            with(SaveButtonLabel(state)) { this@Button.Content() }
        }
    }
}
