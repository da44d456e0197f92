/*
 * Holds the two direction values, EN_TO_PL and PL_TO_EN, with no other data.
 */
package com.example.wordplay.ui.games.wordtetris

enum class TetrisMode {
    EN_TO_PL,
    PL_TO_EN
}
