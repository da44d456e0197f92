package com.example.wordplay.ui.games.bingo

// Model of a bingo word
data class BingoWord(
    val text: String,
    val cells: List<Pair<Int, Int>>, // List of coordinates [row, col]
    val isCompleted: Boolean = false // True if the word is fully completed
)
