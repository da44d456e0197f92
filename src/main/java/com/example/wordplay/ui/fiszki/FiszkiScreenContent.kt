/*
 * Draws the flashcard screen body inside a scaffold's content slot: the list reads the shared UI
 * state, and an edit dialog sits on top whenever that state marks it open. The dialog's text
 * fields, dismissal and save all call view-model methods instead of changing anything locally.
 */
package com.example.wordplay.ui.fiszki

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody

/**
 * Screen body for the scaffold's content slot; it reads the view model's MutableState, and the
 * dialog's edits go back through the view model.
 */
class FiszkiScreenContent(
    private val viewModel: FiszkiViewModel,
    private val state: MutableState<FiszkiUiState>,
    private val audioDialogFor: MutableState<FiszkaDto?>
) {

    /**
     * As an operator, invoke lets callers use an instance like a function taking the scaffold's
     * padding.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The scaffold's padding goes on the modifier to clear its bars, while the fixed 16dp
        // inset is passed separately as inner content padding.
        AdaptiveListScaffoldBody(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            content = {
                FiszkiContent(
                    state = state.value,
                    viewModel = viewModel,
                    audioDialogFor = audioDialogFor
                )
            }
        )
        // Reading state.value during composition makes this block recompose whenever the state
        // changes, so flipping dialogOpen adds or removes the dialog.
        if (state.value.dialogOpen) {
            // The dialog shows only what the state holds, so a keystroke appears once its
            // view-model callback updates that state.
            FiszkaEditDialog(
                dialogTitle = state.value.dialogTitle,
                nazwaPl = state.value.nazwaPl,
                nazwaEn = state.value.nazwaEn,
                opisPl = state.value.opisPl,
                opisEn = state.value.opisEn,
                onNazwaPlChange = viewModel::onNazwaPlChange,
                onNazwaEnChange = viewModel::onNazwaEnChange,
                onOpisPlChange = viewModel::onOpisPlChange,
                onOpisEnChange = viewModel::onOpisEnChange,
                onDismiss = viewModel::closeDialog,
                onSave = viewModel::saveFiszka
            )
        }
    }
}
