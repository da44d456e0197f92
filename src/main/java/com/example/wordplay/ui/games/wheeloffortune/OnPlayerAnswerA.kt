/*
 * Wraps a view model as a one-argument function that forwards each chosen GameWordEntity to
 * onPlayerAnswer.
 */
package com.example.wordplay.ui.games.wheeloffortune

import com.example.wordplay.data.games.GameWordEntity

internal class OnPlayerAnswerA(private val viewModel: WheelOfFortuneViewModel) : Function1<GameWordEntity, Unit> {
    override fun invoke(entity: GameWordEntity) {
        viewModel.onPlayerAnswer(entity)
    }
}
