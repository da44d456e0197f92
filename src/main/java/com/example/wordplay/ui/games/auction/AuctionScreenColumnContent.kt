package com.example.wordplay.ui.games.auction

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Slider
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

@Composable
fun AuctionScreenColumnContent(
    difficulty: Int,
    playerScore: MutableState<Int>,
    playerBid: MutableState<Int>,
    computerScore: MutableState<Int>,
    computerBid: MutableState<Int>,
    highBidder: MutableState<String>,
    phase: MutableState<AuctionPhase>
) {
    Column(modifier = Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Ile stawiasz?", fontSize = 16.sp, fontWeight = FontWeight.Bold)
        Text(
            text = "Masz ${auctionPlayerScore(playerScore)} pkt. Postaw ile jesteś pewny odpowiedzi.",
            fontSize = 12.sp,
            color = Color.Gray,
            textAlign = TextAlign.Center
        )
        Spacer(modifier = Modifier.height(12.dp))

        Text("Twoja stawka: ${auctionPlayerBid(playerBid)} pkt", fontWeight = FontWeight.Medium)
        // The range runs from 5 up to the player's score, capped at 50. If the score is below 10,
        // steps becomes 0. For example, a score of 30 gives the range 5..30 and steps
        // (30-5)/5 - 1 = 4, so six positions in all, 5 apart. A score of 120 gives 5..50 with 8
        // steps. onValueChange truncates the float with toInt before storing it.
        Slider(
            value = auctionPlayerBid(playerBid).toFloat(),
            onValueChange = { v -> auctionSetPlayerBid(playerBid, v.toInt()) },
            valueRange = 5f..auctionPlayerScore(playerScore).coerceAtMost(50).toFloat().coerceAtLeast(5f),
            steps = ((auctionPlayerScore(playerScore).coerceAtMost(50) - 5) / 5 - 1).coerceAtLeast(0),
            modifier = Modifier.fillMaxWidth()
        )

        Spacer(modifier = Modifier.height(8.dp))
        // The computer's bid, the high bidder and the phase change are all decided inside
        // auctionSubmitBid, using difficulty and the current player bid.
        Button(
            onClick = { auctionSubmitBid(difficulty, computerScore, computerBid, playerBid, highBidder, phase) }
        ) {
            Text("Postaw")
        }
    }
}
