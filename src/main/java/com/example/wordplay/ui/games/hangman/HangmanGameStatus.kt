/*
 * Four singleton states for a hangman game, usable as exhaustive branches in a when expression.
 */
package com.example.wordplay.ui.games.hangman

sealed interface HangmanGameStatus {
    object PLAYING : HangmanGameStatus

    object GAME_OVER : HangmanGameStatus

    object WON : HangmanGameStatus

    object LOST : HangmanGameStatus
}
