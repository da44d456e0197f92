/*
 * Shows the computer's score as a bold, padded label whose text color tracks the turn; both values
 * come from MutableState, so the label recomposes whenever either changes.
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

internal class MemoryComputerScoreLabel(
    private val computerScore: MutableState<Int>,
    private val isPlayerTurn: MutableState<Boolean>
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // The text is white while isPlayerTurn is false (the computer's turn) and the fixed accent
        // color otherwise; scope is not read.
        Text(
            "Komputer: ${computerScore.value}",
            modifier = Modifier.padding(
                horizontal = 16.dp,
                vertical = 8.dp
            ),
            color = if (!isPlayerTurn.value) Color.White else Color(0xFF1565C0),
            fontWeight = FontWeight.Bold
        )
    }

}
