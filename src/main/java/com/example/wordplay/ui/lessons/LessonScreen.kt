/*
 * Compose UI for a list of lessons in one class: the screen, a row card for each lesson, and
 * dialogs for copying and editing a lesson. LessonsScreen wraps a Scaffold in a screen-local theme
 * and fills the top bar, floating button and body with the results of helper calls. The body
 * helper gets the view model and its uiState, and its result is called with the Scaffold padding.
 * The row and dialogs hold no state of their own: they draw the values passed in and report every
 * tap or edit through callbacks, so the caller must update those values and recompose.
 */
package com.example.wordplay.ui.lessons

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.LessonDto
import com.example.wordplay.ui.theme.WordPlayAdultTheme

/**
 * Entry composable; className, onBack and onLogout go only to the top bar, onLessonClick only to
 * the body.
 */
@Composable
fun LessonsScreen(
    viewModel: LessonsViewModel,
    className: String,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onLessonClick: (LessonDto) -> Unit
) {
    // ---- LOKALNY MOTYW TEGO EKRANU ----
    WordPlayAdultTheme {
        // LessonsScreenContent returns a function that takes the padding, so the body is laid out
        // inside the area left by the top bar and the floating button.
        Scaffold(
            topBar = lessonsTopBar(className, onBack, onLogout),
            floatingActionButton = lessonsFab(viewModel),
            content = { padding -> LessonsScreenContent(viewModel, viewModel.uiState, onLessonClick)(padding) }
        )
    }
}


@Composable
fun LessonCopyDialog(
    state: LessonsUiState,
    onSelectClass: (Long) -> Unit,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)

    AlertDialog(
        onDismissRequest = onDismiss,
        shape = shape,
        title = { Text("Kopiowanie kursu") },
        text = {
            Column {
                Text("Wybierz klasę docelową:")
                Spacer(Modifier.height(8.dp))

                // With an empty list only a grey message is shown. The confirm button still
                // depends only on selectedTargetClassId, not on this list.
                if (state.classesForCopy.isEmpty()) {
                    Text("Brak dostępnych klas", color = Color(0xFF757575))
                } else {
                    // return@forEach skips a class with a null id, like continue, so only classes
                    // that have an id get a row and can be selected.
                    state.classesForCopy.forEach { cls ->
                        val clsId = cls.id ?: return@forEach
                        // A row's radio is checked when its id equals the selected target id in
                        // the state, so a single selected id gives a single-choice group.
                        val selected = state.selectedTargetClassId == clsId

                        // The row and its radio both call onSelectClass with the same id, so
                        // tapping the name works the same as tapping the radio.
                        Row(
                            Modifier
                                .fillMaxWidth()
                                .clickable { onSelectClass(clsId) }
                                .padding(vertical = 4.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            RadioButton(
                                selected = selected,
                                onClick = { onSelectClass(clsId) }
                            )
                            Spacer(Modifier.width(8.dp))
                            Text(cls.name ?: "bez nazwy")
                        }
                    }
                }

                // Any copy error is shown under the class list in the theme's error colour.
                if (state.copyError != null) {
                    Spacer(Modifier.height(8.dp))
                    Text(state.copyError, color = MaterialTheme.colorScheme.error)
                }
            }
        },
        confirmButton = {
            Button(
                onClick = onConfirm,
                enabled = state.selectedTargetClassId != null && !state.copyInProgress,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1565C0)
                )
            ) {
                // The button is enabled only when a target is chosen and no copy is running, so it
                // can't send a second copy while the label reads "Kopiuję…".
                Text(if (state.copyInProgress) "Kopiuję…" else "Skopiuj")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Anuluj")
            }
        }
    )
}


/**
 * A card for one lesson: tapping the card calls onClick, and each icon button takes its own tap,
 * so edit, copy and delete don't also open the lesson.
 */
@Composable
fun LessonRow(
    lesson: LessonDto,
    onClick: () -> Unit,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onCopy: () -> Unit,
    modifier: Modifier = Modifier
) {
    val shape = RoundedCornerShape(12.dp)

    ElevatedCard(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() },
        shape = shape
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left after the icons, so long names
            // wrap instead of pushing the buttons off the card.
            Column(Modifier.weight(1f)) {
                Text(
                    text = lesson.name ?: "(bez nazwy)",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Medium
                )
                // A null, empty or whitespace-only description shows nothing, not even the spacer.
                // The check also lets the compiler treat description as non-null below.
                if (!lesson.description.isNullOrBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = lesson.description,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF757575)
                    )
                }
            }
            // Three icon buttons whose only jobs are to call the matching callback.
            Row(verticalAlignment = Alignment.Top) {
                IconButton(onClick = onEdit) {
                    Icon(imageVector = Icons.Rounded.Edit, contentDescription = "Edytuj")
                }
                IconButton(onClick = onCopy) {
                    Icon(imageVector = Icons.Rounded.ContentCopy, contentDescription = "Kopiuj")
                }
                IconButton(onClick = onDelete) {
                    Icon(imageVector = Icons.Rounded.Delete, contentDescription = "Usuń")
                }
            }
        }
    }
}

/**
 * An edit dialog whose fields show only the name and description passed in. Each keystroke goes to
 * onNameChange or onDescriptionChange, and the caller must store it, or the field won't change.
 * Save calls onSave with no check, so an empty name is passed on unchanged.
 */
@Composable
fun LessonEditDialog(
    name: String,
    description: String,
    onNameChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    val shape = RoundedCornerShape(16.dp)

    AlertDialog(
        onDismissRequest = onDismiss,
        shape = shape,
        title = { Text("Edytuj kurs") },
        text = {
            Column {
                OutlinedTextField(
                    value = name,
                    onValueChange = onNameChange,
                    label = { Text("Nazwa") },
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth()
                )
                Spacer(Modifier.height(12.dp))
                // The description field uses the same shape and width as the name field, so the
                // two line up.
                OutlinedTextField(
                    value = description,
                    onValueChange = onDescriptionChange,
                    label = { Text("Opis") },
                    shape = RoundedCornerShape(12.dp),
                    modifier = Modifier.fillMaxWidth()
                )
            }
        },
        confirmButton = {
            Button(
                onClick = onSave,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1565C0)
                )
            ) { Text("Zapisz") }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) { Text("Anuluj") }
        }
    )
}
