/*
 * Renders a floating action button for adding a class; it holds no state and draws when the
 * instance is called like a function.
 */
package com.example.wordplay.ui.classes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class ClassListAddButton(
    val viewModel: ClassListViewModel,
)  {
    @Composable
    operator fun invoke() {
        FloatingActionButton(
            onClick = viewModel::openAddDialog,
            containerColor = Color(0xFF1565C0),
        ) {
            Icon(Icons.Filled.Add, contentDescription = "Add class")
        }
    }
}
