/*
 * Draws the filled refresh icon for the rotate control, sized to sit inside its button.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun RotateButtonIcon(controlSize: Dp) {
    Icon(
        imageVector = Icons.Filled.Refresh,
        contentDescription = "Obroc",
        modifier = Modifier.size(controlSize - 16.dp)
    )
}
