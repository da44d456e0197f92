/*
 * Renders the auction game's result panel: a centred message, then a button that starts another
 * round. The class is built with shared Compose state holders. When invoked as a composable, it
 * shows the current result message. On a click it passes every holder to startNewRound, so the new
 * round works on the same state objects this class received.
 */
package com.example.wordplay.ui.games.auction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wordplay.data.games.GameWordEntity

/**
 * Only totalRounds is a plain value. The words list is read-only State, and every other parameter
 * is a MutableState that startNewRound receives.
 */
internal class AuctionScreenContent (
    private val words: State<List<GameWordEntity>>,
    private val resultMessage: MutableState<String>,
    private val totalRounds: Int,
    private val currentWord: MutableState<GameWordEntity?>,
    private val phase: MutableState<AuctionPhase>,
    private val playerBid: MutableState<Int>,
    private val computerBid: MutableState<Int>,
    private val highBidder: MutableState<String>,
    private val answerInput: MutableState<TextFieldValue>,
    private val roundNumber: MutableState<Int>,
    private val gameOver: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // Results
        Column (
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Reading resultMessage.value during composition ties this Text to that state, so a
            // new message redraws it.
            Text(
                text = resultMessage.value,
                fontSize = 14.sp,
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(12.dp))
            // The arguments follow startNewRound's parameter order. The lambda runs only on a
            // click, never during composition.
            Button(onClick = {
                startNewRound(
                    totalRounds,
                    words,
                    currentWord,
                    phase,
                    playerBid,
                    computerBid,
                    highBidder,
                    answerInput,
                    resultMessage,
                    roundNumber,
                    gameOver
                )
            }) {
                AuctionScreenButtonLabel()
            }
        }
    }
}
