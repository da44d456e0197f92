/*
 * Shows a square icon button that, when tapped, passes the falling-piece and grid holders to
 * moveLeft; the button keeps no state of its own, and both holders belong to its caller.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

internal class LeftButton(
    private val controlSize: Dp,

    private val currentPieceState: MutableState<FallingPiece?>,
    private val gridState: MutableState<Array<Array<Char?>>>
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { moveLeft(currentPieceState, gridState) },
            modifier = Modifier.size(controlSize),
        ) {
            // The icon is 8 dp smaller than the button, so with a controlSize of 48 dp it is 40
            // dp, which leaves a 4 dp margin on each side.
            Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = "Lewo", modifier = Modifier.size(controlSize - 8.dp))
        }
    }

}
