/*
 * Shows a modal dialog for a card's Polish and English word and description. It holds no state of
 * its own: each keystroke goes to a callback and appears only once the caller passes the new value
 * back. Saving and closing belong to the caller. onSave does not hide the dialog, which stays
 * visible until the caller stops composing it.
 */
package com.example.wordplay.ui.fiszki

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Add/edit dialog of a card; the fields are controlled by the caller's state. */
@Composable
internal fun FiszkaEditDialog(
    dialogTitle: String,
    nazwaPl: String,
    nazwaEn: String,
    opisPl: String,
    opisEn: String,
    onNazwaPlChange: (String) -> Unit,
    onNazwaEnChange: (String) -> Unit,
    onOpisPlChange: (String) -> Unit,
    onOpisEnChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    // Tapping outside or pressing back calls the same onDismiss as the cancel button, so all three
    // behave alike.
    AlertDialog(
        onDismissRequest = onDismiss,
        shape = RoundedCornerShape(16.dp),
        title = { Text(dialogTitle, fontWeight = FontWeight.SemiBold) },
        text = {
            Column {
                // The word fields are single line; the description fields below wrap and grow with
                // their text.
                OutlinedTextField(value = nazwaPl, onValueChange = onNazwaPlChange, label = { Text("Słowo (PL)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = nazwaEn, onValueChange = onNazwaEnChange, label = { Text("Słowo (EN)") }, singleLine = true, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = opisPl, onValueChange = onOpisPlChange, label = { Text("Opis (PL)") }, modifier = Modifier.fillMaxWidth())
                Spacer(Modifier.height(8.dp))
                OutlinedTextField(value = opisEn, onValueChange = onOpisEnChange, label = { Text("Opis (EN)") }, modifier = Modifier.fillMaxWidth())
            }
        },
        confirmButton = {
            Button(onClick = onSave, shape = RoundedCornerShape(8.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))) {
                Text("Zapisz")
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Anuluj") } }
    )
}
