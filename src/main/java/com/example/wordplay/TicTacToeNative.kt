package com.example.wordplay

import kotlin.random.Random

/**
 * The computer's tic-tac-toe engine. [move] takes cells 0..8 (0 empty, 1 X = computer,
 * 2 O = player), index 9 (unused) and the difficulty at index 10; it returns the nine cells after
 * the computer's move plus the status (0 ongoing, 1 X wins, 2 draw, 3 O wins), or null for
 * malformed input. A winning move is always taken; otherwise the best move is played with a
 * chance of difficulty in 9, and a random free cell the rest of the time.
 */
object TicTacToeNative {
    private val LINES = arrayOf(
        intArrayOf(0, 1, 2), intArrayOf(3, 4, 5), intArrayOf(6, 7, 8),
        intArrayOf(0, 3, 6), intArrayOf(1, 4, 7), intArrayOf(2, 5, 8),
        intArrayOf(0, 4, 8), intArrayOf(2, 4, 6)
    )

    fun move(input: IntArray): IntArray? {
        // With fewer than 11 values the difficulty at index 10 is missing, so the input is
        // rejected.
        if (input.size < 11) return null
        val board = IntArray(9) { input[it] }
        // A cell outside 0..2 would make winner and status meaningless, so the whole call returns
        // null.
        if (board.any { it !in 0..2 }) return null
        // A board that is already won or full comes back unchanged with its status, and no move is
        // made.
        if (status(board) == 0) {
            val free = (0..8).filter { board[it] == 0 }
            // An immediate win is taken before the difficulty roll. After that, difficulty 0
            // always plays a random cell, 9 always plays the best cell, and 5 plays the best cell
            // 5 times in 9.
            val cell = free.firstOrNull { winner(board.with(it, 1)) == 1 }
                ?: if (Random.nextInt(9) < input[10]) best(board, free) else free.random()
            board[cell] = 1
        }
        // The result always holds 10 values: the nine cells, then the status.
        return board + status(board)
    }

    private fun IntArray.with(cell: Int, player: Int) = copyOf().also { it[cell] = player }

    private fun winner(b: IntArray): Int =
        LINES.firstOrNull { b[it[0]] != 0 && b[it[0]] == b[it[1]] && b[it[0]] == b[it[2]] }?.let { b[it[0]] } ?: 0

    private fun status(b: IntArray): Int = when (winner(b)) {
        1 -> 1
        2 -> 3
        else -> if (b.all { it != 0 }) 2 else 0
    }

    /**
     * On equal scores the lowest free cell wins, because maxBy keeps the first maximum.
     */
    private fun best(b: IntArray, free: List<Int>): Int = free.maxBy { minimax(b.with(it, 1), false, 1) }

    // Scores a position for X: a sooner win scores higher, a later loss lower, a draw 0.
    private fun minimax(b: IntArray, xToMove: Boolean, depth: Int): Int {
        when (winner(b)) {
            // Depth is 1 right after X's move, so a win there scores 9, while a win two plies
            // later scores 10 - 3 = 7.
            1 -> return 10 - depth
            2 -> return depth - 10
        }
        val free = (0..8).filter { b[it] == 0 }
        // This runs after the winner test, so a last move that completes a line counts as a win,
        // not a draw.
        if (free.isEmpty()) return 0
        val scores = free.map { minimax(b.with(it, if (xToMove) 1 else 2), !xToMove, depth + 1) }
        return if (xToMove) scores.max() else scores.min()
    }
}
