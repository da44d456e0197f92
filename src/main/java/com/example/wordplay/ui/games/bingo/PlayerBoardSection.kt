/*
 * Draws the player's side of the game: a heading, the tappable board and a row of word slots. The
 * board also gets the drawn letters. Each tap passes its row and column, together with all seven
 * state holders, to onPlayerCellClick, which may update any of them. Only completed words show
 * their text.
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun ColumnScope.PlayerBoardSection(
    playerBoard: MutableState<List<List<BingoCell>>>,
    drawnLetters: MutableState<Set<Char>>,
    gameOver: MutableState<Boolean>,
    roundMessage: MutableState<String>,
    playerScore: MutableState<Int>,
    playerWords: MutableState<List<BingoWord>>,
    winner: MutableState<String>
) {
    Text(
        text = "Twoja plansza (dotknij aby zaznaczyć)",
        fontSize = 13.sp,
        fontWeight = FontWeight.Bold,
        color = Color(0xFF2E7D32)
    )
    Spacer(modifier = Modifier.height(4.dp))
    PlayerBingoBoardView(
        playerBoard.value,
        drawnLetters.value,
        remember {
            { row: Int, col: Int ->
                onPlayerCellClick(
                    gameOver,
                    playerBoard,
                    drawnLetters,
                    roundMessage,
                    playerScore,
                    playerWords,
                    winner,
                    row,
                    col
                )
            }
        }
    )
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        for (word in playerWords.value) {
            if (word.isCompleted) {
                Text(
                    text = word.text,
                    color = Color(0xFF4CAF50),
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
                // The continue skips the placeholder, so each word produces exactly one Text.
                continue
            }
            // Words not yet completed stay hidden from the player
            Text(
                text = "? ? ?",
                color = Color.Gray,
                fontSize = 11.sp
            )
        }
    }
}
