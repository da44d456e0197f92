package com.example.wordplay.ui.games.wordtetris

/**
 * Reprezentacja klocka, który spada.
 *
 * letters - litery klocka
 * row,col - pozycja na siatce
 * isHorizontal - czy słowo idzie w prawo (poziomo)
 */
data class FallingPiece(
    val letters: List<Char>,
    val row: Int,
    val col: Int,
    val isHorizontal: Boolean
)
