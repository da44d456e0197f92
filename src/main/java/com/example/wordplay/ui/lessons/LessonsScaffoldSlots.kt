package com.example.wordplay.ui.lessons

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

// Scaffold slots of LessonsScreen: the top bar (class name, back, logout; the fiszki and assign
// screens use it with their own titles) and the add button.

@OptIn(ExperimentalMaterial3Api::class)
internal fun lessonsTopBar(
    className: String,
    onBack: () -> Unit,
    onLogout: () -> Unit
): @Composable () -> Unit = {
    TopAppBar(
        title = { Text(className) },
        navigationIcon = {
            IconButton(onClick = onBack) {
                // This is the spoken label for screen readers. The icon itself has no text.
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
            }
        },
        actions = {
            IconButton(onClick = onLogout) {
                // The arrow is auto-mirrored, so it flips in right-to-left layouts.
                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Wyloguj")
            }
        }
    )
}

/**
 * Returns a composable lambda rather than drawing, so it can be handed straight to Scaffold's
 * floatingActionButton slot.
 */
internal fun lessonsFab(viewModel: LessonsViewModel): @Composable () -> Unit = {
    // Opens the dialog for a new lesson; nothing is created until it is saved.
    FloatingActionButton(onClick = viewModel::openNewDialog, containerColor = Color(0xFF1565C0)) {
        // The icon alone carries no text, so this description is the button's only label for
        // accessibility.
        Icon(Icons.Filled.Add, contentDescription = "Dodaj lekcję")
    }
}
