/*
 * Draws a square icon button, controlSize on each side, that passes the shared piece and grid
 * state holders to moveRight on every tap.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.size
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@Composable
fun RightButton(
    controlSize: Dp,
    currentPiece: MutableState<FallingPiece?>,
    grid: MutableState<Array<Array<Char?>>>
) {
    IconButton(
        onClick = {
            moveRight(currentPiece, grid)
        },
        modifier = Modifier.size(controlSize)
    ) {
        // The result of RightButtonIcon(controlSize) is itself invoked, so that call must return a
        // composable lambda.
        RightButtonIcon(controlSize)()
    }
}
