/*
 * Shows the computer's score as bold blue text inside a column. It reads the shared MutableState
 * on each composition, so the label follows every change to the score.
 */
package com.example.wordplay.ui.games.bingo

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Zawartość karty z wynikiem komputera w BingoScreen.
 */
class BingoComputerScoreText(
    private val computerScore: androidx.compose.runtime.MutableState<Int>
) {
    /**
     * The ColumnScope receiver means this can be composed only inside a column's content, such as
     * the score card.
     */
    @Composable
    operator fun ColumnScope.invoke() {
        // Reading computerScore.value here ties this text to the state, so a new value recomposes
        // it. A score of 7 renders as "Komputer: 7 pkt".
        androidx.compose.material3.Text(
            text = "Komputer: ${computerScore.value} pkt",
            modifier = androidx.compose.ui.Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = androidx.compose.ui.graphics.Color(0xFF1565C0),
            fontWeight = androidx.compose.ui.text.font.FontWeight.Bold
        )
    }
}
