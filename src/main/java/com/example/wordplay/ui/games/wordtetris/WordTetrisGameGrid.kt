/*
 * Draws the Word Tetris board as a Compose grid of TETRIS_ROWS by TETRIS_COLS square cells, laying
 * the falling piece over the landed letters in grid. The piece's letters are first mapped to board
 * cells. Then each cell picks its colour and letter from clearing state, piece and grid, in that
 * order. The composable keeps no state, so the caller passes everything in on each recomposition.
 */
package com.example.wordplay.ui.games.wordtetris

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

/**
 * grid must hold at least TETRIS_ROWS rows of at least TETRIS_COLS entries, or the lookup below
 * throws an index error; clearingCells uses the same (row, col) order as the piece map.
 */
@Composable
internal fun WordTetrisGameGrid(
    currentPiece: FallingPiece?,
    grid: Array<Array<Char?>>,
    cellSize: Dp,
    clearingCells: Set<Pair<Int, Int>>
) {
    // Letters of the falling piece, keyed by the (row, col) cell each one covers
    val occupiedByPiece = buildMap {
        // A null piece gives an empty map, so only landed letters are drawn.
        currentPiece?.letters?.indices?.forEach { i ->
            val r = if (currentPiece.isHorizontal) currentPiece.row else currentPiece.row + i
            // For example, a horizontal piece at row 5, col 2 spelling CAT covers (5,2), (5,3) and
            // (5,4); a vertical one covers (5,2), (6,2) and (7,2).
            val c = if (currentPiece.isHorizontal) currentPiece.col + i else currentPiece.col
            put(r to c, currentPiece.letters[i])
        }
    }

    Column(
        modifier = Modifier
            .border(2.dp, Color(0xFF424242), RoundedCornerShape(4.dp))
            .background(Color(0xFF212121), RoundedCornerShape(4.dp))
            .padding(2.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        repeat(TETRIS_ROWS) { row ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(1.dp),
                verticalAlignment = Alignment.Top
            ) {
                repeat(TETRIS_COLS) { col ->
                    val cellChar = grid[row][col]
                    val pieceChar = occupiedByPiece[row to col]
                    val isClearing = (row to col) in clearingCells
                    // Clearing cells take precedence, then the falling piece, then landed letters
                    val cellBg = when {
                        isClearing -> Color(0xFF76FF03)
                        pieceChar != null -> Color(0xFFFFEB3B)
                        cellChar != null -> Color(0xFF64B5F6)
                        else -> Color(0xFF303030)
                    }
                    // Where the piece overlaps a landed letter, the piece's letter is shown; a
                    // clearing cell still shows whichever letter is there.
                    val displayChar = pieceChar ?: cellChar
                    Box(
                        modifier = Modifier
                            .size(cellSize)
                            .background(cellBg, RoundedCornerShape(3.dp))
                            .border(0.5.dp, Color(0xFF424242), RoundedCornerShape(3.dp)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (displayChar != null) {
                            // Font size scales with the cell, so a 40 dp cell gives 18.4 sp text.
                            Text(
                                text = displayChar.toString(),
                                color = Color.Black,
                                fontSize = (cellSize.value * 0.46f).sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                }
            }
        }
    }
}
