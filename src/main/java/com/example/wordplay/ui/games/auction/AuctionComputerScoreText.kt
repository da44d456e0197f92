/*
 * Renders the computer's running auction score as a bold, padded label placed inside a column.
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
 * Reading computerScore.value during composition ties this label to the state, so a write such as
 * 3 to 4 redraws it as "Komputer: 4 pkt".
 */
@Composable
private fun ColumnScope.AuctionComputerScoreText(computerScore: MutableState<Int>) =
    Text(
        text = "Komputer: ${computerScore.value} pkt",
        modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color(0xFF1565C0),
        fontWeight = FontWeight.Bold
    )
