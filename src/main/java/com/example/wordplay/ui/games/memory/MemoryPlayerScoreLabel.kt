/*
 * Shows the player's score as a bold, padded label whose text color tracks the turn; reading both
 * values from MutableState makes it recompose when the score or turn changes.
 */
package com.example.wordplay.ui.games.memory

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class MemoryPlayerScoreLabel(
    private val playerScore: MutableState<Int>,
    private val isPlayerTurn: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The text is white while isPlayerTurn is true, the inverse of MemoryComputerScoreLabel's
        // check; scope is not read.
        Text(
            "Gracz: ${playerScore.value}",
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
            color = if (isPlayerTurn.value) Color.White else Color(0xFF2E7D32),
            fontWeight = FontWeight.Bold
        )
    }

}
