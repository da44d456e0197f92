/*
 * Renders the snake game's word card: a 40dp image for the word beside a column holding the prompt
 * word and the target word spelled out letter by letter. The mode state chooses which language the
 * prompt is shown in. The length of eatenLetters sets how many target letters are revealed. The
 * function only reads these states, so Compose redraws the card whenever they are changed
 * elsewhere.
 */
package com.example.wordplay.ui.games.snake

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.network.ApiHolder

@Composable
fun ColumnScope.SnakeCardContent(
    word: GameWordEntity,
    mode: MutableState<SnakeMode>,
    targetWord: MutableState<String>,
    eatenLetters: MutableState<String>
) {

    Row(modifier = Modifier.padding(8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.CenterVertically) {
        // The image path is built from word.fiszkaId and passed through ApiHolder.fullUrl. A null
        // contentDescription makes accessibility services skip the image.
        AsyncImage(
            model = ApiHolder.fullUrl(
                "api/fiszki/image/${word.fiszkaId}"
            ),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )
        Spacer(modifier = Modifier.width(8.dp))
        // Prawa kolumna: word (hasło) u góry, pod spodem targetWord
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // word (hasło do wpisania) — wyrazisty, pogrubiony
            val displayText = when (mode.value) {
                // A null name becomes empty text instead of failing, so the bold line can be
                // blank.
                SnakeMode.EN_TO_PL -> word.nameEn ?: ""
                SnakeMode.PL_TO_EN -> word.namePl ?: ""
            }

            Text(
                text = displayText,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )

            // targetWord — uppercase, znaki oddzielone spacją, niezjedzone litery jako "_"
            val formatted = targetWord.value.uppercase().mapIndexed { i, ch ->
                if (i < eatenLetters.value.length) ch.toString() else "_"
            }.joinToString(" ")

            // Only the count of eaten letters matters, not which letters they are. Each index
            // below that count shows the target's uppercase letter, and every other index shows
            // "_". For example, target "cat" with eatenLetters "ca" gives "C A _".
            Text(text = formatted, color = Color(0xFF4CAF50), fontSize = 14.sp, letterSpacing = 2.sp)
        }
    }
}
