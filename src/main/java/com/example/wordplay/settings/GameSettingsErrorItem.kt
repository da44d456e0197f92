/*
 * Shows the UI state's error message in the theme's error colour, followed by an 8 dp gap; with no
 * error it emits nothing, so the list takes no room for it.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class GameSettingsErrorItem(
    private val state: GameSettingsUiState,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        state.error?.let {
            Text(
                text = it,
                color = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
    }
}
