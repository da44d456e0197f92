/*
 * Draws the class list's top app bar with a fixed title, a back arrow on the navigation side and a
 * logout icon among the actions. Each button only calls the matching callback given at
 * construction.
 */
package com.example.wordplay.ui.classes

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * The opt-in is required because TopAppBar belongs to the experimental Material 3 API.
 */
@OptIn(ExperimentalMaterial3Api::class)
internal class ClassListTopBarContent(
    val onBack: () -> Unit,
    val onLogout: () -> Unit,
) {
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { Text("Your Classes") },
            navigationIcon = {
                IconButton(onClick = onBack) {
                    Icon(Icons.Filled.ArrowBack, contentDescription = "Back")
                }
            },
            actions = {
                IconButton(onClick = onLogout) {
                    Icon(Icons.Filled.ExitToApp, contentDescription = "Logout")
                }
            },
        )
    }
}
