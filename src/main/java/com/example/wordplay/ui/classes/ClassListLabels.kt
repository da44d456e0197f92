/*
 * Keeps the Polish wording of the class screens in small composables, so the rows and the dialog
 * show identical text.
 */
package com.example.wordplay.ui.classes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Icons and labels of the class rows and the class dialog.

@Composable
internal fun EditIcon() {
    // contentDescription is what screen readers announce for the icon; it also labels the icon in
    // UI tests.
    Icon(Icons.Filled.Edit, contentDescription = "Edytuj")
}

@Composable
internal fun DeleteIcon() {
    Icon(Icons.Filled.Delete, contentDescription = "Usuń")
}

@Composable
internal fun SaveLabel() {
    Text("Zapisz")
}

@Composable
internal fun CancelLabel() {
    Text("Anuluj")
}

@Composable
internal fun NameLabel() {
    Text("Nazwa")
}

@Composable
internal fun DescriptionLabel() {
    Text("Opis")
}
