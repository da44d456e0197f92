/*
 * Picks what the learning screen body shows from the shared UI state: a spinner, an error message,
 * an empty-lesson notice or the card switcher. The state and the current step come in as
 * MutableState holders, so reading their values here makes the body recompose when they change.
 * The card switcher writes the step back through onStepChange, which updates the same holder this
 * class reads.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.media3.exoplayer.ExoPlayer

private class FiszkiLearningScreenContent(
    private val viewModel: FiszkiLearningViewModel,
    private val player: ExoPlayer,
    private val currentIndex: Int,
    private val onGoToLessons: () -> Unit,
    private val state: MutableState<FiszkiLearningUiState>,
    private val stepState: MutableState<LearningStep>
) {
    /**
     * Lets an instance be called like a composable; the caller's padding is applied to the
     * full-size Box so the content stays inside it.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        Box(
            modifier =
                Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
            contentAlignment = Alignment.Center,
        ) {
            // Branch order sets priority: loading beats error, and error beats an empty list, so
            // isLoading true with an error set still shows only the spinner.
            when {
                state.value.isLoading ->
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center),
                    )

                // The error is read again from state rather than smart-cast, so the elvis fallback
                // is needed to satisfy the non-null text parameter.
                state.value.error != null ->
                    Text(
                        text = state.value.error ?: "",
                        modifier = Modifier.align(Alignment.Center),
                        color = MaterialTheme.colorScheme.error,
                        textAlign = TextAlign.Center,
                    )

                // Reached only when loading has finished with no error and the lesson has no
                // cards.
                state.value.fiszki.isEmpty() ->
                    Text(
                        text = "Brak fiszek w tej lekcji.",
                        modifier = Modifier.align(Alignment.Center),
                        textAlign = TextAlign.Center,
                    )

                else ->
                    CardSwitcherScreen(
                        state = state.value,
                        step = stepState.value,
                        onStepChange = { stepState.value = it },
                        viewModel = viewModel,
                        player = player,
                        currentIndex = currentIndex,
                        onGoToLessons = onGoToLessons,
                    )
            }
        }
    }
}
