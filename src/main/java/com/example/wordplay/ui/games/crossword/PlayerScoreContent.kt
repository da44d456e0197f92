/*
 * Shows the player's score as bold, padded text. The score and the turn flag are read from
 * MutableState during composition, so a change to either one recomposes the label.
 */
package com.example.wordplay.ui.games.crossword

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class PlayerScoreContent(
    private val playerScore: MutableState<Int>,
    private val isPlayerTurn: MutableState<Boolean>,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // The color rule mirrors the computer label, so the white label marks the side to move:
        // white on the player's turn, the fixed color literal otherwise; for example, a score of 3
        // on the player's turn shows "Gracz: 3" in white.
        Text(
            text = "Gracz: " + playerScore.value,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = if (isPlayerTurn.value) Color.White else Color(
                0xFF2E7D32
            ),
            fontWeight = FontWeight.Bold
        )
    }
}
