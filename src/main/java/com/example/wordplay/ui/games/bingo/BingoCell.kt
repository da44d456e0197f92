package com.example.wordplay.ui.games.bingo

/** Jeden kafelek planszy */
data class BingoCell(
    val letter: Char,
    val row: Int,
    val col: Int,
    val isPartOfWord: Boolean = false,
    val wordCount: Int = 0,
    val isMarked: Boolean = false
)
