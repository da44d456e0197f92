/*
 * Names whose turn it is in a wheel game: the player's or the AI's.
 */
package com.example.wordplay.network

enum class WheelTurn { PLAYER, AI }
