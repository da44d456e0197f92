package com.example.wordplay

import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import kotlin.random.Random

class TicTacToeNativeTest {
    /**
     * The input is the nine cells, a status slot of 0 and the difficulty; the result holds the
     * nine cells and a status at index 9.
     */
    private fun move(board: IntArray, difficulty: Int) = TicTacToeNative.move(board + intArrayOf(0, difficulty))!!

    @Test
    fun neverPlaysAnOccupiedCellAndPlaysExactlyOneMark() {
        val random = Random(7)
        repeat(300) {
            val board = IntArray(9)
            // up to 4 player marks and one fewer computer mark, no line yet
            (0..8).shuffled(random).take(random.nextInt(0, 8)).forEachIndexed { i, cell -> board[cell] = if (i % 2 == 0) 2 else 1 }
            val difficulty = random.nextInt(1, 10)
            val out = TicTacToeNative.move(board + intArrayOf(0, difficulty)) ?: return@repeat
            // A non-zero status with no empty cell filled means the game was over before the move.
            if (out[9] != 0 && board.count { it == 0 } == out.count { it == 0 }) return@repeat // already over
            val changed = (0..8).filter { out[it] != board[it] }
            assertEquals(1, changed.size)
            assertEquals(0, board[changed.single()])
            // The computer plays 1.
            assertEquals(1, out[changed.single()])
        }
    }

    @Test
    fun takesAWinningMoveAtAnyDifficultyAndReportsTheResult() {
        // X on 0 and 4, O on 1 and 3: X wins on 8
        val board = intArrayOf(1, 2, 0, 2, 1, 0, 0, 0, 0)
        for (d in 1..9) {
            val out = move(board, d)
            assertEquals(1, out[8])
            // Status 1 reports a computer win; below, 3 is an O win and 2 a draw.
            assertEquals(1, out[9])
        }
        // the best move blocks O's line at difficulty 9: O on 0 and 1, X on 4
        assertEquals(1, move(intArrayOf(2, 2, 0, 0, 1, 0, 0, 0, 0), 9)[2])
        // a board O has already won is returned unchanged with status 3; a full board is a draw
        val won = intArrayOf(2, 2, 2, 1, 1, 0, 0, 0, 0)
        assertArrayEquals(won + 3, move(won, 9))
        assertEquals(2, move(intArrayOf(2, 1, 2, 2, 1, 1, 1, 2, 2), 9)[9])
        // A five-value input gives null.
        assertNull(TicTacToeNative.move(IntArray(5)))
    }
}
