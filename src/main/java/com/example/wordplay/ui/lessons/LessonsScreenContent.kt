/*
 * Renders the lessons screen from a Compose State holding LessonsUiState. The list body is always
 * drawn. Each of the two dialogs is drawn only while its own flag in that state is true. Dialog
 * actions call back into LessonsViewModel, and the state it publishes decides what the next
 * recomposition shows.
 */
package com.example.wordplay.ui.lessons

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.wordplay.network.LessonDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody

/**
 * Draws the lesson list, the add/edit dialog and the copy-to-another-class dialog.
 *
 * The callbacks hold the ViewModel's methods and are kept with `remember`.
 */
internal class LessonsScreenContent(
    private val viewModel: LessonsViewModel,
    private val state: State<LessonsUiState>,
    private val onLessonClick: (LessonDto) -> Unit,
) {
    /**
     * The given padding wraps the whole body, and a further 16 dp of content padding sits inside
     * it.
     */
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // No side panel is given, so the list body holds all the content.
        AdaptiveListScaffoldBody(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            content = {
                LessonsScreenBody(
                    uiState = state,
                    onLessonClick = onLessonClick,
                    viewModel = viewModel
                )()
            }
        )

        // The two dialog flags are checked separately, so both dialogs can be open at the same
        // time.
        if (state.value.dialogOpen) {
            // These remembers sit inside the if, so they are dropped when dialogOpen turns false
            // and rebuilt when it opens again. Keying on viewModel keeps the same handler objects
            // across recompositions.
            val updateNameRef = remember(viewModel) { NameChangeHandler(viewModel) }
            val updateDescriptionRef = remember(viewModel) { DescriptionChangeHandler(viewModel) }
            val saveRef = remember(viewModel) { SaveLessonHandler(viewModel) }
            val dismissRef = remember(viewModel) { CloseDialogHandler(viewModel) }

            // The field values come from state, so typed text appears only once the ViewModel's
            // state holds it.
            LessonEditDialog(
                name = state.value.nameInput,
                description = state.value.descriptionInput,
                onNameChange = updateNameRef,
                onDescriptionChange = updateDescriptionRef,
                onSave = saveRef,
                onDismiss = dismissRef
            )
        }

        if (state.value.copyDialogOpen) {
            // The same remember rules apply here, tied to copyDialogOpen instead.
            val selectCopyTargetRef = remember(viewModel) {
                fun(id: Long) { viewModel.onCopyTargetClassSelected(id) }
            }
            val closeCopyRef = remember(viewModel) {
                fun() { viewModel.closeCopyDialog() }
            }
            val confirmCopyRef = remember(viewModel) {
                fun() { viewModel.confirmCopy() }
            }

            // The whole state snapshot is passed, and the dialog reads whatever fields it needs.
            LessonCopyDialog(
                state = state.value,
                onSelectClass = selectCopyTargetRef,
                onDismiss = closeCopyRef,
                onConfirm = confirmCopyRef
            )
        }
    }
}
