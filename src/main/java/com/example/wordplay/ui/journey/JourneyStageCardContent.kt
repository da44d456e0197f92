/*
 * Renders the feedback area of a journey stage card after an answer is checked, picking one of
 * four states from state holders that the caller owns and shares. Reads recompose the card and
 * writes update the rest of the stage. A correct answer or game over takes priority. Otherwise,
 * three misses with summons left offer a timed hero summon that advances the word, and any other
 * case offers a retry.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Keeps no state of its own: each field is a callback, the scope for delayed work, or a holder
 * shared with the caller.
 */
internal class JourneyStageCardContent(
    private val onBack: () -> Unit,
    private val scope: CoroutineScope,
    private val correct: MutableState<Boolean>,
    private val isGameOver: MutableState<Boolean>,
    private val consecutiveWrong: MutableState<Int>,
    private val heroSummons: MutableState<Int>,
    private val heroAnimating: MutableState<Boolean>,
    private val words: MutableState<List<StageWord>>,
    private val step: MutableState<Int>,
    private val showHint: MutableState<Boolean>,
    private val score: MutableState<Int>,
    private val showRes: MutableState<Boolean>,
    private val input: MutableState<TextFieldValue>,
    private val done: MutableState<Boolean>,
) {
    @Composable
    fun ColumnScope.Content() {
    Column(
        modifier = Modifier.padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The order of checks sets priority, so a correct answer hides the game-over and summon
        // states even if their flags are also set.
        if (correct.value) {
            Text("✅ Brawo!", fontWeight = FontWeight.Bold)
        } else if (isGameOver.value) {
            Text("💀 Koniec gry! Threon Cię pokonał!", color = Color(0xFFD32F2F), fontWeight = FontWeight.Bold)
            Button(onClick = onBack, modifier = Modifier.padding(top = 4.dp)) {
                Text("Powrót")
            }
        } else if (consecutiveWrong.value >= 3 && heroSummons.value > 0) {
            // With no summons left, three or more misses fall through to the retry branch, e.g.
            // showing (3/3).
            Text("⚔️ Threon atakuje! Przywołaj bohatera!", fontWeight = FontWeight.Bold)

            // Summoning the hero: after the animation, reveal the hint, award points and move to the next word
            val onClick = remember(scope) {
                {
                    // The count drops and the button disables before the wait, so a second tap
                    // cannot launch another coroutine while heroAnimating is true.
                    heroSummons.value--
                    heroAnimating.value = true
                    scope.launch {
                        delay(23000)
                        heroAnimating.value = false
                        // The miss counter resets only after the wait, so the summon state stays
                        // on screen during the animation.
                        consecutiveWrong.value = 0
                        val word = words.value[step.value]
                        showHint.value = true
                        score.value += 5
                        delay(2000)
                        showRes.value = false
                        showHint.value = false
                        input.value = TextFieldValue("")
                        // With 5 words, step 4 becomes 5, which reaches the size and marks the
                        // stage done.
                        step.value++
                        if (step.value >= words.value.size) done.value = true
                    }
                    // launch returns a Job; ending with Unit gives the lambda the () -> Unit type
                    // that Button's onClick expects.
                    Unit
                }
            }

            Button(onClick = onClick, modifier = Modifier.padding(top = 4.dp), enabled = !heroAnimating.value, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6C63FF))) {
                Text("🦸 Przywołaj! (${heroSummons.value} pozostało)")
            }
        } else {
            Text("❌ Źle! (${consecutiveWrong.value}/3) ⚠️", fontWeight = FontWeight.Bold)

            // Retry leaves step, score and the miss count untouched, so the same word is asked
            // again and misses keep adding up.
            val onClick = remember {
                {
                    showRes.value = false
                    showHint.value = false
                    input.value = TextFieldValue("")
                }
            }

            Button(onClick = onClick, modifier = Modifier.padding(top = 4.dp)) {
                Text("Spróbuj ponownie")
            }
        }
    }
    }
}
