/*
 * Shows the computer-avatar section of the settings list: a heading, then a row picker fed with
 * the available computer avatars from the UI state and the id of the current one. Picks are
 * forwarded to the view model, so the highlighted choice comes from the state passed in, not from
 * the click itself.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

class GameSettingsAvatarItem(
    private val state: GameSettingsUiState,
    private val model: GameSettingsViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Text(
            text = "Avatar komputera",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold
        )
        Spacer(modifier = Modifier.height(8.dp))
        AvatarRowPicker(
            options = state.availableComputerAvatars,
            selectedId = state.selectedComputerAvatar?.id,
            onPick = { model.onComputerAvatarSelect(it) }
        )
    }
}
