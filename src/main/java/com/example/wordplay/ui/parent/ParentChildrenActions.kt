/*
 * Supplies two toolbar icon buttons, settings then logout, each passing its click straight to the
 * caller's callback with no state of its own.
 */
package com.example.wordplay.ui.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ParentChildrenActions(
    onOpenSettings: () -> Unit,
    onLogout: () -> Unit,
) {
    IconButton(onClick = onOpenSettings) { Icon(Icons.Filled.Settings, "Ustawienia") }
    IconButton(onClick = onLogout) { Icon(Icons.Filled.ExitToApp, "Wyloguj") }
}
