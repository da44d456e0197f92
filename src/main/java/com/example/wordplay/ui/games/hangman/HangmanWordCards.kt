/*
 * Shows the current word twice as letter masks, first with the letters the player has found and
 * then with those the computer has found, and then a hint line taken from nameEn. The word and
 * both letter sets are read from MutableState holders supplied by the caller, so the cards redraw
 * when any of them changes. Difficulty is fixed when the instance is built. Nothing is drawn while
 * currentWord holds null.
 */
package com.example.wordplay.ui.games.hangman

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wordplay.data.games.GameWordEntity

/**
 * Keeps no state of its own and only reads the holders it is given. The letter sets are matched
 * against lowercased word characters, so they must hold lowercase letters to reveal anything.
 */
internal class HangmanWordCards(
    private val currentWord: MutableState<GameWordEntity?>,
    private val playerLetters: MutableState<Set<Char>>,
    private val difficulty: Int,
    private val computerLetters: MutableState<Set<Char>>,
) {

    @Composable
    operator fun invoke(wordFontSize: TextUnit) {
        // Returning here leaves the composable empty while no word is loaded, so neither card nor
        // the hint appears.
        val word = currentWord.value ?: return
        // Reading through delegated properties subscribes this composable to both sets, so adding
        // a letter to either one redraws its mask.
        val playerFoundLetters by playerLetters
        val aiFoundLetters by computerLetters

        // Player mask card
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9)),
        ) {
            Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Ty",
                    color = Color(0xFF1565C0),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(6.dp))
                // namePl must be non-null here, or the !! throws a NullPointerException. Each
                // character becomes one token and the tokens are joined with single spaces. For
                // example, "ala ma" with {'a'} found gives "A _ A    _ A", where the two-space
                // token plus two separators make a four-space gap between words.
                val playerMask = word.namePl!!.map { ch ->
                    when {
                        ch == ' ' -> "  "
                        // The word's character is lowercased before the lookup, so a found letter
                        // matches either case in the word and is always shown in uppercase.
                        playerFoundLetters.contains(ch.lowercaseChar()) -> ch.toString().uppercase()
                        else -> "_"
                    }
                }.joinToString(" ")
                Text(
                    text = playerMask,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = wordFontSize,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 4.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }

        Spacer(modifier = Modifier.height(8.dp))

        // AI mask card
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFE3F2FD)),
        ) {
            Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(
                    text = "Komputer (AI: $difficulty/10)",
                    color = Color(0xFF1565C0),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Bold,
                )
                Spacer(modifier = Modifier.height(6.dp))
                // Uses the same masking rule as the player card but checks the computer's set, so
                // the two cards can show different letters of the same word.
                val masked = word.namePl!!.map { ch ->
                    when {
                        ch == ' ' -> "  "
                        aiFoundLetters.contains(ch.lowercaseChar()) -> ch.toString().uppercase()
                        else -> "_"
                    }
                }.joinToString(" ")
                Text(
                    text = masked,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = wordFontSize,
                    fontWeight = FontWeight.Bold,
                    letterSpacing = 4.sp,
                    textAlign = TextAlign.Center,
                )
            }
        }

        Spacer(modifier = Modifier.height(6.dp))
        // If nameEn is null, the elvis operator leaves nothing after the colon and the label still
        // shows.
        Text(
            text = "Podpowiedź: ${word.nameEn ?: ""}",
            modifier = Modifier.fillMaxWidth(),
            fontSize = 15.sp,
            color = Color.Gray,
            textAlign = TextAlign.Center,
        )
    }
}
