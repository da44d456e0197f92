/*
 * Draws the class list screen in Compose: a themed scaffold, one card per class, and a dialog for
 * editing a class's name and description. ClassListScreen passes the view model and its uiState to
 * the scaffold body and the add button, and gives the back and logout callbacks to the top bar.
 * ClassRow and ClassEditDialog keep no state of their own. Every click and keystroke leaves
 * through caller-supplied callbacks, so the caller must pass the edited values back in for the
 * fields to change.
 */
package com.example.wordplay.ui.classes

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.example.wordplay.network.ClassDto
import com.example.wordplay.ui.theme.WordPlayAdultTheme

@Composable
fun ClassListScreen(viewModel: ClassListViewModel, onBack: () -> Unit, onLogout: () -> Unit, onClassClick: (ClassDto) -> Unit) {
    WordPlayAdultTheme {
        // ClassListTopBarContent and ClassListAddButton are called and their results invoked with
        // the trailing (), so each slot runs the composable they return.
        Scaffold(
            topBar = {
                ClassListTopBarContent(onBack, onLogout)()
            },
            floatingActionButton = {
                ClassListAddButton(viewModel)()
            }
        ) { padding ->
            ClassListScreenScaffoldContent(padding, viewModel, onClassClick, viewModel.uiState)
        }
    }
}

@Composable
internal fun ClassRow(clazz: ClassDto, onClick: (ClassDto) -> Unit, onEdit: () -> Unit, onDelete: () -> Unit) {
    // The whole card is clickable and reports the row's own ClassDto, so the caller learns which
    // class was tapped.
    ElevatedCard(modifier = Modifier.fillMaxWidth().clickable { onClick(clazz) }, shape = RoundedCornerShape(12.dp)) {
        Row(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets the text column take the leftover width, keeping the icon buttons
            // pinned to the right edge.
            Column(modifier = Modifier.weight(1f)) {
                // A null name falls back to a fixed label rather than showing empty text.
                Text(clazz.name ?: "bez nazwy", fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
                // Null and blank descriptions both render nothing, spacer included, so a name-only
                // card has no extra gap.
                clazz.description?.let { if (it.isNotBlank()) { Spacer(Modifier.height(4.dp)); Text(it, color = Color(0xFF757575), style = MaterialTheme.typography.bodySmall) } }
            }
            // These buttons sit inside the clickable card but receive their own taps, so edit and
            // delete run their handlers instead of the card's onClick.
            Row { IconButton(onClick = onEdit) { EditIcon() }; IconButton(onClick = onDelete) { DeleteIcon() } }
        }
    }
}

@Composable
internal fun ClassEditDialog(title: String, name: String, description: String, onNameChange: (String) -> Unit, onDescChange: (String) -> Unit, onDismiss: () -> Unit, onSave: () -> Unit) {
    // Tapping outside the dialog and pressing cancel both call onDismiss. Save calls onSave with
    // no check on the current values.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onClick = onSave, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))) { SaveLabel() } },
        dismissButton = { TextButton(onClick = onDismiss) { CancelLabel() } },
        title = { Text(title, fontWeight = FontWeight.SemiBold) },
        text = {
            Column {
                // The name field is single-line, while the description field below allows line
                // breaks.
                OutlinedTextField(value = name, onValueChange = onNameChange, modifier = Modifier.fillMaxWidth(), label = { NameLabel() }, shape = RoundedCornerShape(12.dp), singleLine = true)
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(value = description, onValueChange = onDescChange, modifier = Modifier.fillMaxWidth(), label = { DescriptionLabel() }, shape = RoundedCornerShape(12.dp), singleLine = false)
            }
        },
        shape = RoundedCornerShape(16.dp)
    )
}
