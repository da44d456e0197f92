package com.example.wordplay.ui.games.crossword

/**
 * Data class equality covers every field, so revealing a letter yields an unequal copy.
 */
data class CrosswordClue(
    val word: String,
    val clueEn: String,
    val fiszkaId: Long,
    val startRow: Int,
    val startCol: Int,
    val isHorizontal: Boolean,
    val solvedBy: String? = null,
    val revealedLetters: Set<Int> = emptySet() // holds the indexes of the revealed letters
)
