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
 * Screen body passed as a Compose content lambda; it reads and writes the shared state holders
 * directly, so dialog state set here is seen by the view model through the same MutableState.
 */
class FiszkiScreenContent(
    private val viewModel: FiszkiViewModel,
    private val state: MutableState<FiszkiUiState>,
    private val audioDialogFor: MutableState<FiszkaDto?>
) : @Composable (PaddingValues) -> Unit {

    @Composable
    override fun invoke(padding: PaddingValues) {
        // The segment slot is left empty; the language, level and lesson selectors are placed at
        // the top of the content slot instead.
        AdaptiveListScaffoldBody(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            segment = {},
            content = {
                FiszkiSegment(
                    state = state.value,
                    onLanguageChange = viewModel::selectLanguage,
                    onLevelChange = viewModel::selectLevel,
                    onLessonChange = viewModel::selectLesson
                )
                FiszkiListContent(
                    state = state.value,
                    onToggleLearned = viewModel::toggleLearned,
                    onStartNewLesson = viewModel::startNewLesson,
                    onOpenCreate = {
                        state.value = state.value.copy(
                            dialogOpen = true,
                            dialogTitle = "Nowa fiszka",
                            editingId = null,
                            nazwaPl = "",
                            nazwaEn = "",
                            opisPl = "",
                            opisEn = ""
                        )
                    },
                    onOpenEdit = { item ->
                        state.value = state.value.copy(
                            dialogOpen = true,
                            dialogTitle = "Edytuj fiszkę",
                            editingId = item.id,
                            nazwaPl = item.nazwaPl,
                            nazwaEn = item.nazwaEn,
                            opisPl = item.opisPl,
                            opisEn = item.opisEn
                        )
                    },
                    onOpenAudio = { item ->
                        audioDialogFor.value = item
                    }
                )
            }
        )
        // The edit dialog is drawn after the list body so it sits on top; it exists only while
        // dialogOpen is true, so closing it drops its composition.
        if (state.value.dialogOpen) {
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
