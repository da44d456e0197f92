/*
 * Draws the engine test screen: a spinner while loading, an error text, or otherwise an ASR/OCR
 * chip switch with a status message and the matching test list. Every mutable value it touches is
 * hoisted MutableState owned by the caller. A microphone click writes the item and language into
 * the record-dialog states, and the dialog below is then drawn from them; its upload goes to
 * viewModel.submitAsrTest. A photo click hands the camera launchers and the pending-OCR states to
 * startOcrCapture.
 */
package com.example.wordplay.ui.tests

import android.content.Context
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.fiszki.AudioRecordDialog
import java.io.File

/**
 * Keeps no state of its own, so writes from the click callbacks reach the caller's MutableState
 * objects and recompose wherever those are read.
 */
class ChildTestsContent(
    private val state: ChildTestsUiState,
    private val viewModel: ChildTestsViewModel,
    private val cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    private val context: Context,
    private val takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    private val recordDialogItemState: MutableState<TestFiszkaUi?>,
    private val recordDialogIsPolishState: MutableState<Boolean>,
    private val recordDialogOpenState: MutableState<Boolean>,
    private val hasCameraPermissionState: MutableState<Boolean>,
    private val pendingOcrTargetState: MutableState<TestFiszkaUi?>,
    private val pendingOcrIsPolishState: MutableState<Boolean>,
    private val pendingOcrFileState: MutableState<File?>,
) {
  @Composable
  operator fun invoke() {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
      // Branch order sets priority: with isLoading true and error set, only the spinner shows; the
      // error text appears only once loading ends.
      when {
        state.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        state.error != null -> Text(
          text = state.error.orEmpty(),
          modifier = Modifier.align(Alignment.Center),
          color = MaterialTheme.colorScheme.error,
          textAlign = TextAlign.Center,
        )

        else -> Column(
          modifier = Modifier.fillMaxSize(),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
        ) {
          Row(
            modifier = Modifier
              .fillMaxWidth()
              .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically,
          ) {
            // Selection is read from state.kind, so a chip looks selected only after a state with
            // the new kind is passed in, not at the moment of the click.
            FilterChip(
              selected = state.kind == EngineTestKind.ASR,
              onClick = { viewModel.changeKind(EngineTestKind.ASR) },
              label = { Text("ASR") },
            )
            Spacer(modifier = Modifier.width(8.dp))
            FilterChip(
              selected = state.kind == EngineTestKind.OCR,
              onClick = { viewModel.changeKind(EngineTestKind.OCR) },
              label = { Text("OCR") },
            )
          }

          // Shown above either list whenever lastMessage is non-null, whatever kind is selected.
          state.lastMessage?.let { message ->
            Text(
              text = message,
              modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
              color = Color(0xFF2E7D32),
              textAlign = TextAlign.Center,
              style = MaterialTheme.typography.bodyMedium,
            )
          }

          // Each kind draws its own list, asrItems or ocrItems, so switching kind leaves the other
          // list's data untouched.
          when (state.kind) {
            EngineTestKind.ASR -> AsrTestsList(
              tests = state.asrItems,
              onMicClick = { item, isPolish ->
                recordDialogItemState.value = item
                recordDialogIsPolishState.value = isPolish
                recordDialogOpenState.value = true
              },
            )

            EngineTestKind.OCR -> OcrTestsList(
              tests = state.ocrItems,
              onPhotoClick = { item, isPolish ->
                startOcrCapture(
                  cameraPermissionLauncher = cameraPermissionLauncher,
                  context = context,
                  takePictureLauncher = takePictureLauncher,
                  hasCameraPermission = hasCameraPermissionState,
                  pendingOcrTarget = pendingOcrTargetState,
                  pendingOcrIsPolish = pendingOcrIsPolishState,
                  pendingOcrFile = pendingOcrFileState,
                  target = item,
                  isPolish = isPolish,
                )
              },
            )
          }
        }
      }

      // This sits outside the when, so an open dialog stays composed even during loading or error.
      // Copying the value to a local lets the null check smart-cast it.
      val recordItem = recordDialogItemState.value
      if (recordDialogOpenState.value && recordItem != null) {
        AudioRecordDialog(
          fiszka = recordItem.fiszka,
          onDismiss = { recordDialogOpenState.value = false },
          onUpload = { isPolish, audioFile ->
            val fiszkaId = recordItem.fiszka.id
            if (fiszkaId != null) {
              viewModel.submitAsrTest(
                fiszkaId = fiszkaId,
                isPolish = isPolish,
                audioFile = audioFile,
              )
              // The dialog closes only after submitAsrTest has been called.
              recordDialogOpenState.value = false
            }
          },
          forcePolish = recordDialogIsPolishState.value,
        )
      }
    }
  }
}
