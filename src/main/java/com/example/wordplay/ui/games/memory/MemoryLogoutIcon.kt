package com.example.wordplay.ui.games.memory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Row-scoped action button that calls onLogout; the scope argument is unused, icon content is
 * the logout icon.
 */
internal class MemoryLogoutIcon(
    private val onLogout: () -> Unit
) {

    @Composable
    operator fun invoke(scope: RowScope) {
        IconButton(
            onClick = onLogout,
            content = { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Wyloguj") }
        )
    }
}
