/*
 * Renders the player's running auction score as a bold, padded label inside a column.
 */
package com.example.wordplay.ui.games.auction

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Uses the same padding and weight as the computer's score label so the two line up, differing
 * only in prefix and color; reading playerScore.value recomposes the text on every change.
 */
@Composable
private fun ColumnScope.AuctionPlayerScoreText(playerScore: MutableState<Int>) =
    Text(
        text = "Gracz: ${playerScore.value} pkt",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color(0xFF2E7D32),
        fontWeight = FontWeight.Bold
    )
