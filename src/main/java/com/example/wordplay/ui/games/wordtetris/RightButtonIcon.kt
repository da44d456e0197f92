/*
 * Draws only the right-arrow icon, sized 8 dp below controlSize; it has no click handler, so any
 * tap handling has to come from the caller.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class RightButtonIcon(
    private val controlSize: Dp
) {
    @Composable
    operator fun invoke() {
        // For a controlSize of 40 dp the icon is drawn at 32 dp.
        Icon(Icons.Filled.KeyboardArrowRight, contentDescription = "Prawo", modifier = Modifier.size(controlSize - 8.dp))
    }

}
