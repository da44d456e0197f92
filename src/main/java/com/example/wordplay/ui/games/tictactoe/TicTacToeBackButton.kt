/*
 * Draws a back-arrow icon button for the tic-tac-toe screen; tapping it only calls onBack, so the
 * caller decides where navigation goes.
 */
package com.example.wordplay.ui.games.tictactoe

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun TicTacToeBackButton(
    onBack: () -> Unit
) {
    IconButton(onClick = onBack) {
        Icon(
            imageVector = Icons.Default.ArrowBack,
            contentDescription = "Back"
        )
    }
}
