/*
 * Draws a square icon button, controlSize on each side, that passes the shared piece and grid
 * state holders to rotatePiece on every tap.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun RotateButton(
    controlSize: Dp,
    currentPiece: MutableState<FallingPiece?>,
    grid: MutableState<Array<Array<Char?>>>
) {
    IconButton(
        onClick = {
            rotatePiece(currentPiece, grid)
        },
        modifier = Modifier.size(controlSize)
    ) {
        // Here the icon composable is called directly and draws itself inside the button's content
        // slot.
        RotateButtonIcon(controlSize)
    }
}
