/*
 * Shows the bingo control panel: the most recently drawn letter, the round message, and a row of
 * three buttons. Each button passes the shared game states to drawLetter, launchBingoSpeech or
 * manualBingoCheck. The class owns none of these states; its caller creates them. Because the body
 * reads each state's value during composition, the panel is redrawn whenever any of those
 * functions changes a state that the panel reads. Whether a button is enabled depends only on
 * gameOver, plus isDrawing for the draw button.
 */
package com.example.wordplay.ui.games.bingo

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Every constructor field is a reference to a state that lives outside this class, so writes made
 * by the called functions are seen here and by any other composable holding the same states.
 */
class BingoScreenColumnContent(
    private val currentLetter: MutableState<Char?>,
    private val roundMessage: MutableState<String>,
    private val scope: CoroutineScope,
    private val speechLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    private val gameOver: MutableState<Boolean>,
    private val isDrawing: MutableState<Boolean>,
    private val playerBoard: MutableState<List<List<BingoCell>>>,
    private val computerBoard: MutableState<List<List<BingoCell>>>,
    private val drawnLetters: MutableState<Set<Char>>,
    private val drawnHistory: MutableState<List<Char>>,
    private val computerScore: MutableState<Int>,
    private val computerWords: MutableState<List<BingoWord>>,
    private val winner: MutableState<String>,
    private val playerWords: MutableState<List<BingoWord>>,
    private val playerScore: MutableState<Int>,
    private val bingoMessage: MutableState<String>,
    private val showBingoResult: MutableState<Boolean>
) {
    /**
     * This is an extension on ColumnScope, so it can only be called inside a Column; the body
     * never uses the receiver and lays out its own nested Column.
     */
    @Composable
    fun ColumnScope.Content() {
        Column(
            modifier = Modifier.padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // The letter text is emitted only while currentLetter is non-null; when it is null
            // nothing takes its place, so the message shifts up.
            if (currentLetter.value != null) {
                Text(
                    text = "${currentLetter.value}",
                    fontSize = 36.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFFE65100)
                )
            }

            // The round message is always composed, whatever its value, so it keeps its place
            // under the letter.
            Text(
                text = roundMessage.value,
                fontSize = 12.sp,
                textAlign = TextAlign.Center
            )

            // This gap separates the text above from the button row.
            Spacer(modifier = Modifier.height(6.dp))

            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // The button is disabled while isDrawing is true as well as after gameOver, so a
                // second tap cannot start another draw while one is in progress. It is the only
                // button that receives the coroutine scope and the computer-side states.
                Button(
                    onClick = {
                        drawLetter(
                            scope,
                            gameOver,
                            isDrawing,
                            playerBoard,
                            computerBoard,
                            currentLetter,
                            drawnLetters,
                            drawnHistory,
                            computerScore,
                            computerWords,
                            winner,
                            roundMessage
                        )
                    },
                    enabled = !gameOver.value && !isDrawing.value
                ) { Text("Draw Next") }

                // Only gameOver gates this button, so it stays usable during a draw. It passes the
                // speech launcher together with the player-side states and the result-dialog
                // flags.
                Button(
                    onClick = {
                        launchBingoSpeech(
                            speechLauncher,
                            playerWords,
                            playerBoard,
                            playerScore,
                            gameOver,
                            winner,
                            bingoMessage,
                            showBingoResult
                        )
                    },
                    enabled = !gameOver.value,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color(0xFFFF6F00)
                    )
                ) { Text("I Speak") }

                // This takes the same player-side states as the speech button but without the
                // launcher, and it is gated the same way, by gameOver alone.
                OutlinedButton(
                    onClick = {
                        manualBingoCheck(
                            playerWords,
                            playerBoard,
                            playerScore,
                            gameOver,
                            winner,
                            bingoMessage,
                            showBingoResult
                        )
                    },
                    enabled = !gameOver.value
                ) { Text("Manual Verify") }
            }
        }
    }
}
