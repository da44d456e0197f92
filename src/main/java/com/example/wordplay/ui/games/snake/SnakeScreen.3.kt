package com.example.wordplay.ui.games.snake

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Directional pad; a press that would turn the snake straight back onto itself is ignored.
@Composable
private fun SnakeControls(
    direction: Direction,
    onDirectionChange: (Direction) -> Unit,
    controlSize: androidx.compose.ui.unit.Dp
) {
    // Laid out as a cross: up on top, left and right in one row with an empty gap between them,
    // down at the bottom, so every cell is controlSize wide.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The opposite-direction check uses the direction passed in at this composition; two quick
        // presses before it updates can still chain into a reversal.
        IconButton(
            onClick = { if (direction != Direction.DOWN) onDirectionChange(Direction.UP) },
            modifier = Modifier.size(controlSize)
        ) {
            // The glyph is 8.dp smaller than its button, so controlSize must stay above 8.dp or
            // the icon size turns negative.
            Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Gora", modifier = Modifier.size(controlSize - 8.dp))
        }

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            IconButton(
                onClick = { if (direction != Direction.RIGHT) onDirectionChange(Direction.LEFT) },
                modifier = Modifier.size(controlSize)
            ) {
                Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = "Lewo", modifier = Modifier.size(controlSize - 8.dp))
            }

            // The spacer matches a button's width so the left and right arrows line up under the
            // edges of the up and down buttons.
            Spacer(modifier = Modifier.width(controlSize))

            IconButton(
                onClick = { if (direction != Direction.LEFT) onDirectionChange(Direction.RIGHT) },
                modifier = Modifier.size(controlSize)
            ) {
                Icon(Icons.Filled.KeyboardArrowRight, contentDescription = "Prawo", modifier = Modifier.size(controlSize - 8.dp))
            }
        }

        IconButton(
            onClick = { if (direction != Direction.UP) onDirectionChange(Direction.DOWN) },
            modifier = Modifier.size(controlSize)
        ) {
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Dol", modifier = Modifier.size(controlSize - 8.dp))
        }
    }
}
