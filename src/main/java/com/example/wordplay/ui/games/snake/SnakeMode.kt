/*
 * Defines two mode constants; EN_TO_PL is declared first, so its ordinal is zero.
 */
package com.example.wordplay.ui.games.snake

enum class SnakeMode { EN_TO_PL, PL_TO_EN }
