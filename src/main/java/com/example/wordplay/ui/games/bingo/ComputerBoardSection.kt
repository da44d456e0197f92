/*
 * Draws the computer's side of a bingo game inside a Column: a blue heading, the board drawn by
 * ComputerBingoBoardView, and a row with the computer's words. This section only reads the two
 * states, so it recomposes whenever either of them is replaced.
 */
package com.example.wordplay.ui.games.bingo

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.ComputerBoardSection(
    computerBoard: MutableState<List<List<BingoCell>>>,
    computerWords: MutableState<List<BingoWord>>
) {
    Text(
        text = "Plansza komputera",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF1565C0)
    )
    Spacer(modifier = Modifier.height(4.dp))
    // The blue passed to the board is the same colour used below for completed words.
    ComputerBingoBoardView(
        computerBoard.value,
        Color(0xFF2196F3)
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Unlike the player's section, every computer word shows its text. Completed words are
        // blue and bold, and the rest are gray.
        for (word in computerWords.value) {
            Text(
                text = word.text,
                color = if (word.isCompleted) Color(0xFF2196F3) else Color.Gray,
                fontSize = 11.sp,
                fontWeight = if (word.isCompleted) FontWeight.Bold else FontWeight.Normal
            )
        }
    }
}
