/*
 * Draws the word-tetris header from state holders shared with the caller: a row with score,
 * completed words and lives as hearts, two chips that choose the translation direction, a card for
 * the current word, and an optional status line. Each value is read during composition, so a
 * change to any of these holders recomposes the header. The only writes happen in the chip
 * callbacks, which set the mode and, once a game has started, call pickNewWord with the word list,
 * current word, mode and target word holders.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wordplay.data.games.GameWordEntity

/**
 * The caller owns all nine holders and passes them in; this class writes only modeState itself and
 * hands the word-related holders on to pickNewWord.
 */
internal class InfoHeader(
    private val scoreState: MutableState<Int>,
    private val wordsCompletedState: MutableState<Int>,
    private val livesState: MutableState<Int>,
    private val wordsState: State<List<GameWordEntity>>,
    private val modeState: MutableState<TetrisMode>,
    private val gameStartedState: MutableState<Boolean>,
    private val currentWordState: MutableState<GameWordEntity?>,
    private val targetWordState: MutableState<String>,
    private val messageState: MutableState<String>
) {
    /**
     * Taking a ColumnScope means it is invoked from inside a Column, where the two rows, the
     * spacer, the card and the message stack from top to bottom.
     */
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Row(
            modifier = Modifier
                .fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top,
        ) {
            Text(text = "Pkt: "+scoreState.value, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(
                text = "Słowa: "+wordsCompletedState.value,
                fontSize = 12.sp,
            )
            // String.repeat throws for a negative count, so lives must stay zero or above; 3 lives
            // gives three hearts and 0 gives an empty text.
            Text(
                text = "❤".repeat(livesState.value),
                color = Color.Red,
                fontSize = 13.sp,
            )
        }
        Row(
            modifier = Modifier,
            horizontalArrangement = Arrangement.spacedBy(space = 6.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // The mode is written before pickNewWord so that call sees the new direction through
            // modeState; tapping the chip that is already selected still picks a new word while a
            // game runs, and before the start only the mode changes.
            FilterChip(
                selected = modeState.value == TetrisMode.EN_TO_PL,
                onClick = {
                    modeState.value = TetrisMode.EN_TO_PL
                    if (gameStartedState.value) {
                        pickNewWord(wordsState, currentWordState, modeState, targetWordState)
                    }
                },
                label = { Text("EN → PL") },
            )
            FilterChip(
                selected = modeState.value == TetrisMode.PL_TO_EN,
                onClick = {
                    modeState.value = TetrisMode.PL_TO_EN
                    if (gameStartedState.value) {
                        pickNewWord(wordsState, currentWordState, modeState, targetWordState)
                    }
                },
                label = {
                    Text("PL → EN")
                },
            )
        }
        Spacer(
            modifier = Modifier
                .height(height = 4.dp),
        )
        // Nothing is drawn here while currentWordState holds null.
        currentWordState.value?.let { w ->
            Card(
                modifier = Modifier
                    .fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = Color(red = 255, green = 243, blue = 224, alpha = 255)),
            ) {
                // The content receives plain values read from the holders, not the holders
                // themselves, so it is refreshed only when this header recomposes and reads them
                // again.
                WordCardContent(
                    word = w,
                    mode = modeState.value,
                    targetWord = targetWordState.value,
                    modifier = Modifier
                        .padding(all = 6.dp),
                )
            }
        }
        // takeIf rejects empty and whitespace-only text, so setting messageState to an empty
        // string removes the line completely.
        messageState.value.takeIf { it.isNotBlank() }?.let { msg ->
            Text(
                text = msg,
                fontSize = 11.sp,
                color = Color(red = 230, green = 81, blue = 0, alpha = 255),
            )
        }
    }

}
