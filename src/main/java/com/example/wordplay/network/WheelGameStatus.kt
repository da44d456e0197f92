/*
 * Lists wheel game outcomes: still playing, player won, AI won, or draw.
 */
package com.example.wordplay.network

enum class WheelGameStatus { PLAYING, PLAYER_WON, AI_WON, DRAW }
