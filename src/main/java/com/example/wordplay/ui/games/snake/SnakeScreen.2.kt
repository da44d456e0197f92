package com.example.wordplay.ui.games.snake

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// The grid that draws the snake body, its head, the letters and the empty cells.
@Composable
private fun SnakeGrid(
    grid: Array<Array<Char>>,
    snake: List<Pos>,
    rows: Int,
    columns: Int,
    cellSize: Dp
) {
    // Set lookup keeps each cell check constant time instead of scanning the list per cell.
    val snakeSet = snake.toSet()
    // The first element is treated as the head; an empty snake gives null, so no cell is marked as
    // head.
    val head = snake.firstOrNull()

    Column(
        modifier = Modifier
            .border(2.dp, Color(0xFF616161), RoundedCornerShape(8.dp))
            .background(Color(0xFF424242), RoundedCornerShape(8.dp))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Assumes grid has at least rows rows of at least columns entries, otherwise indexing
        // throws.
        repeat(rows) { r ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(1.dp),
                verticalAlignment = Alignment.Top
            ) {
                repeat(columns) { c ->
                    val pos = Pos(r, c)
                    val isSnake = pos in snakeSet
                    val isHead  = pos == head
                    val ch      = grid[r][c]

                    // Head wins over body, and snake wins over a letter, so a letter under the
                    // snake is hidden; an empty cell is the single space character.
                    val bgColor = when {
                        isHead  -> Color(0xFFFFEB3B)
                        isSnake -> Color(0xFF66BB6A)
                        ch != ' ' -> Color(0xFFEEEEEE)   // letter cell
                        else    -> Color(0xFF616161)
                    }

                    Box(
                        modifier = Modifier
                            .size(cellSize)
                            .background(bgColor, RoundedCornerShape(3.dp))
                            .border(
                                0.5.dp,
                                Color(0xFF757575),
                                RoundedCornerShape(3.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Glyph size scales with the cell: a 40 dp cell gives 18 sp, body rings
                        // 12.6 sp, letters 15.3 sp.
                        val fontSize = (cellSize.value * 0.45f).sp
                        // Cells that are empty and off the snake get no text, only the background.
                        when {
                            isHead -> {
                                Text("●", fontSize = fontSize, color = Color(0xFF424242))
                            }
                            isSnake -> {
                                Text("○", fontSize = (fontSize.value * 0.7f).sp, color = Color.White)
                            }
                            ch != ' ' -> {
                                Text(
                                    ch.toString(),
                                    fontSize = (fontSize.value * 0.85f).sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color.Black
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
