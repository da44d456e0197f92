/*
 * Holds one crossword cell: an optional letter, a visibility flag and an optional owner.
 */
package com.example.wordplay.ui.games.crossword

data class GridCell(
    val letter: Char? = null,
    val revealed: Boolean = false, // czy widać
    val owner: String? = null
)
