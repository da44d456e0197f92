/*
 * Shows the player's score as bold green text inside a column. It reads the shared MutableState on
 * each composition, so the label follows every score update.
 */
package com.example.wordplay.ui.games.bingo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Zawartość karty z wynikiem gracza w BingoScreen.
 */
class BingoPlayerScoreText(
    private val playerScore: androidx.compose.runtime.MutableState<Int>
) {
    /**
     * The ColumnScope receiver means this can be composed only inside a column's content.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // A score of 12 renders as "Gracz: 12 pkt". The padding and weight match the computer's
        // score text, and only the colour differs.
        androidx.compose.material3.Text(
            text = "Gracz: ${playerScore.value} pkt",
            modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = androidx.compose.ui.graphics.Color(0xFF2E7D32),
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
        )
    }
}
