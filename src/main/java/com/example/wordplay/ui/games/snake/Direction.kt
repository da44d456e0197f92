/*
 * Defines four direction constants; their declaration order sets each ordinal and the order of
 * values().
 */
package com.example.wordplay.ui.games.snake

enum class Direction { UP, DOWN, LEFT, RIGHT }
