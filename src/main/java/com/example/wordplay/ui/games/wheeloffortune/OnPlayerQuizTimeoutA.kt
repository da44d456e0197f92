/*
 * No-argument callback that reports a quiz timeout by calling onPlayerQuizTimedOut.
 */
package com.example.wordplay.ui.games.wheeloffortune

internal class OnPlayerQuizTimeoutA(private val viewModel: WheelOfFortuneViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.onPlayerQuizTimedOut()
    }
}
