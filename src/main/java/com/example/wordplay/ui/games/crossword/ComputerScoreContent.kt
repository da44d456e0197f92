/*
 * Shows the computer's score as bold, padded text. The score and the turn flag are read from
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

internal class ComputerScoreContent(
    private val computerScore: MutableState<Int>,
    private val isPlayerTurn: MutableState<Boolean>,
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // The text is white on the computer's turn and uses the fixed color literal on the
        // player's turn; for example, a score of 7 on the computer's turn shows "Komputer: 7" in
        // white.
        Text(
            text = "Komputer: " + computerScore.value,
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = if (isPlayerTurn.value) Color(
                0xFF1565C0
            ) else Color.White,
            fontWeight = FontWeight.Bold
        )
    }
}
