/*
 * Renders one word row for the snake game: a 40dp image loaded for the word's fiszkaId, the word
 * in the language picked by mode, and its translation revealed letter by letter. The composable
 * only reads the three MutableState values and never writes them, so the caller drives progress by
 * updating eatenLetters and targetWord, which recomposes this card.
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
fun ColumnScope.SnakeWordCard(
    word:GameWordEntity,
    mode: MutableState<SnakeMode>,
    targetWord: MutableState<String>,
    eatenLetters:MutableState<String>
){
    Row(
        modifier = Modifier.padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // MINIATURA FISZKI
        AsyncImage(
            model = ApiHolder.fullUrl("api/fiszki/image/${word.fiszkaId}"),
            contentDescription = null,
            modifier = Modifier.size(40.dp)
        )

        Spacer(Modifier.width(8.dp))

        // NAZWA SŁOWA WEDŁUG TRYBU ORAZ TŁUMACZENIE Z PODKREŚLENIEM
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // This when is an expression without else, so it must cover every SnakeMode value; a
            // null name shows as an empty prompt.
            val prompt = when(mode.value){
                SnakeMode.EN_TO_PL -> word.nameEn ?: ""
                SnakeMode.PL_TO_EN -> word.namePl ?: ""
            }

            Text(prompt, fontWeight = FontWeight.Bold, fontSize = 16.sp)

            //PRZEKŁAD: ZJEDZONE LITERY WIDOCZNE, POZOSTAŁE JAKO PODKREŚLENIA
            val translation = targetWord.value.uppercase().mapIndexed { index, c ->
                if (index < eatenLetters.value.length) c else '_'
            }.joinToString(" ")

            // Only the length of eatenLetters matters, not its characters: with targetWord "kot"
            // and eatenLetters "ko", indices 0 and 1 are below 2, giving "K O _". An eatenLetters
            // longer than targetWord reveals the whole word.
            Text(
                text = translation,
                fontSize = 14.sp,
                color = Color(0xFF4CAF50),
                letterSpacing = 2.sp
            )
        }
    }
}
