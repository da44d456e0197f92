/*
 * Supplies the logout icon button for the screen's app bar actions. Each click goes straight to
 * the onLogout callback given at construction, so the caller decides what logging out does.
 */
package com.example.wordplay.ui.games.bingo

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * actions paska w BingoScreen: przycisk wylogowania wywołujący onLogout.
 */
class BingoLogoutAction(
    private val onLogout: () -> Unit
) {
    /**
     * The RowScope receiver limits this to row content, such as an app bar's actions slot.
     */
    @Composable
    operator fun RowScope.invoke() {
        IconButton(onClick = onLogout) {
            // The content description gives screen readers a label for this icon-only button.
            Icon(
                imageVector = Icons.Filled.ExitToApp,
                contentDescription = "Wyloguj"
            )
        }
    }
}
