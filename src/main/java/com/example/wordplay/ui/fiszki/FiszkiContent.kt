/*
 * Renders a lesson's flashcard list from a UI state. It shows a spinner while loading with no
 * cards, a message when the list is empty, and otherwise a grid whose column count follows
 * orientation and device posture. Each row gets remembered delete, edit and add-audio actions. The
 * add-audio action writes its card into the shared audioDialogFor state, which keeps the recording
 * dialog open until dismissing or uploading clears it. Error text is drawn over the bottom of the
 * screen whichever branch ran.
 */
package com.example.wordplay.ui.fiszki

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

import java.io.File

@Composable
internal fun FiszkiContent(
    state: FiszkiUiState,
    viewModel: FiszkiViewModel,
    audioDialogFor: MutableState<FiszkaDto?>
) {
    Box(modifier = Modifier.fillMaxSize()) {
        when {
            // The spinner shows only when loading with no cards yet, so a reload with existing
            // cards keeps the grid visible.
            state.isLoading && state.fiszki.isEmpty() -> {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            state.fiszki.isEmpty() -> {
                Text(
                    "Brak fiszek w tej lekcji",
                    modifier = Modifier.align(Alignment.Center),
                    color = Color(0xFF757575)
                )
            }
            else -> {
                val inLandscape = isLandscape()
                val posture = rememberDevicePosture()
                // One column on narrow screens, two on medium or landscape, three otherwise
                val gridColumns = when {
                    (inLandscape && posture != DevicePosture.EXPANDED) ||
                        posture == DevicePosture.COMPACT_PORTRAIT -> 1
                    // Landscape on any non-expanded posture already took 1 above, so landscape
                    // reaching here is expanded and gets 2. Portrait medium also gets 2, and any
                    // other portrait posture gets 3.
                    posture == DevicePosture.MEDIUM || inLandscape -> 2
                    else -> 3
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(gridColumns),
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(12.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // Actions are remembered with their card as a key, so a row builds new action
                    // objects only when its card (or, for delete and edit, the view model)
                    // changes.
                    items(state.fiszki) { fiszka ->
                        FiszkaRow(
                            fiszka = fiszka,
                            onDelete = remember(viewModel, fiszka) { DeleteFiszkaAction(viewModel, fiszka) },
                            onEdit = remember(viewModel, fiszka) { EditFiszkaAction(viewModel, fiszka) },
                            onAddAudio = remember(fiszka) { OpenAudioDialogAction(fiszka, audioDialogFor) },
                            modifier = if (gridColumns > 1) Modifier.fillMaxHeight() else Modifier
                        )
                    }
                }

                // While audioDialogFor holds a card the dialog stays shown, and setting it back to
                // null hides it.
                audioDialogFor.value?.let { fiszka ->
                    AudioRecordDialog(
                        fiszka = fiszka,
                        onDismiss = remember { { audioDialogFor.value = null } },
                        onUpload = remember(viewModel) {
                            { isPolish: Boolean, file: File ->
                                viewModel.uploadAudioForFiszka(audioDialogFor.value!!.id, isPolish, file)
                                audioDialogFor.value = null
                            }
                        }
                    )
                }
            }
        }

        // This text is drawn after the when block in the same Box, so it overlays the spinner, the
        // message or the grid.
        state.error?.let { error ->
            Text(
                error,
                modifier = Modifier.align(Alignment.BottomCenter).padding(16.dp),
                color = MaterialTheme.colorScheme.error
            )
        }
    }
}
