/*
 * Shows a full-width rounded button that calls spinWheel on the view model and takes every other
 * value it needs from the passed WheelUiState.
 */
package com.example.wordplay.ui.games.wheeloffortune

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun SpinButton(
    model: WheelOfFortuneViewModel,
    ui: State<WheelUiState>
) {
    // Enabled only on the player's turn, with no spin, quiz or AI move running, status PLAYING and
    // at least one sector; any single failing check disables it.
    val enabled = ui.value.currentTurn == WheelTurn.PLAYER &&
            !ui.value.spinInProgress &&
            !ui.value.quizVisible &&
            !ui.value.aiThinking &&
            ui.value.status == WheelGameStatus.PLAYING &&
            ui.value.sectors.isNotEmpty()

    Button(
        onClick = { model.spinWheel() },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        shape = RoundedCornerShape(16.dp)
    ) {
        // The label changes while a spin is in progress.
        Text(if (ui.value.spinInProgress) "Kręcenie..." else "Zakręć kołem")
    }
}
