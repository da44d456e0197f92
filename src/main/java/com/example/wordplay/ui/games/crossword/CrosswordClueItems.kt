/*
 * Renders one card per crossword clue inside a flow row, reading and writing MutableState holders
 * owned by the caller. Tapping an open clue stores its index in selectedClue and clears
 * answerInput, so the caller's answer field starts empty for that clue. The value of solvedBy
 * picks the card's tint and decides whether the word itself or only its length is shown. The
 * selection highlight takes priority over the solved tint.
 */
package com.example.wordplay.ui.games.crossword

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.wordplay.network.ApiHolder

@Composable
internal fun FlowRowScope.CrosswordClueItems(
    clues: MutableState<List<CrosswordClue>>,
    selectedClue: MutableState<Int?>,
    isPlayerTurn: MutableState<Boolean>,
    isComputerThinking: MutableState<Boolean>,
    answerInput: MutableState<TextFieldValue>,
) {
    // The list index is both the selection key and the displayed clue number (idx + 1), so
    // reordering clues changes both.
    clues.value.forEachIndexed { idx, clue ->
        val isSolved = clue.solvedBy != null
        val isSelected = selectedClue.value == idx
        val dirLabel = if (clue.isHorizontal) "→" else "↓"

        // A solvedBy of "player" gives green and "computer" gives blue; any other value, including
        // null, falls back to transparent.
        val cardColor = when (clue.solvedBy) {
            "player"   -> Color(0xFF4CAF50)
            "computer" -> Color(0xFF2196F3)
            else       -> Color.Transparent
        }

        // The card reacts to taps only when its clue is unsolved, it is the player's turn and the
        // computer is not thinking; otherwise taps do nothing.
        Card(
            modifier = Modifier
                .widthIn(min = 150.dp, max = 240.dp)
                .clickable(
                    enabled = !isSolved && isPlayerTurn.value && !isComputerThinking.value
                ) { selectedClue.value = idx; answerInput.value = TextFieldValue("") },
            colors = CardDefaults.cardColors(
                containerColor = when {
                    // Selection is checked first, so a clue that becomes solved while still
                    // selected keeps the yellow highlight.
                    isSelected -> Color(0xFFFFF9C4)
                    // At alpha 0.15 the solver colour is only a faint tint, while the full colour
                    // is kept for the revealed word text.
                    isSolved   -> cardColor.copy(alpha = 0.15f)
                    else       -> MaterialTheme.colorScheme.surface
                }
            )
        ) {
            Row(
                modifier = Modifier.padding(8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                // For example, index 0 of a horizontal clue shows "1→".
                Text("${idx + 1}$dirLabel", fontSize = 14.sp, fontWeight = FontWeight.Bold,
                    modifier = Modifier.width(30.dp))
                // The image URL is built from the clue's fiszkaId through ApiHolder.fullUrl, and
                // the clue text doubles as its content description.
                AsyncImage(
                    model = ApiHolder.fullUrl("api/fiszki/image/${clue.fiszkaId}"),
                    contentDescription = clue.clueEn,
                    modifier = Modifier.size(36.dp))
                Spacer(Modifier.width(8.dp))
                Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                    Text(clue.clueEn, fontSize = 13.sp, fontWeight = FontWeight.Medium)
                    if (isSolved) {
                        Text(clue.word,
                            color = cardColor, fontSize = 11.sp)
                    } else {
                        // An unsolved clue shows only the word length, so a five-letter word shows
                        // "5 liter" and the answer stays hidden until solved.
                        Text("${clue.word.length} liter",
                            color = Color.Gray, fontSize = 11.sp)
                    }
                }
            }
        }
    }
}
