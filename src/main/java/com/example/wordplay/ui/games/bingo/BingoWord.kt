package com.example.wordplay.ui.games.bingo

// Модель для бінго-слова
data class BingoWord(
    val text: String,
    val cells: List<Pair<Int, Int>>, // Список координат [row, col]
    val isCompleted: Boolean = false // True, якщо слово складено повністю
)
