package com.example.wordplay.ui.tests

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Top bar actions: a settings button followed by a logout button, in that order, each with its
 * icon.
 */
internal class ChildTestsTopBarActions(
    private val onOpenSettings: () -> Unit,
    private val onLogout: () -> Unit
) {
    @Composable
    operator fun RowScope.invoke() {
            IconButton(
                onClick = onOpenSettings,
                content = { Icon(Icons.Filled.Settings, "Ustawienia") }
            )
            IconButton(
                onClick = onLogout,
                content = { Icon(Icons.Filled.ExitToApp, "Wyloguj") }
            )
    }
}
