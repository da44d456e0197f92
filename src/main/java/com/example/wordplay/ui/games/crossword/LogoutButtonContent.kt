/*
 * Draws an exit icon button that runs the given logout callback when tapped.
 */
package com.example.wordplay.ui.games.crossword

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class LogoutButtonContent(
    private val onLogout: () -> Unit

) {

    /**
     * As a RowScope extension operator, it can only be invoked with a RowScope receiver, such as
     * inside a Row, so the button lays out as a row child.
     */
    @Composable
    operator fun RowScope.invoke() {
        IconButton(
            onClick = onLogout
        ) {
            Icon(Icons.Filled.ExitToApp, contentDescription = null)
        }
    }
}
