/*
 * Supplies the logout button for the auction screen's top bar.
 */
package com.example.wordplay.ui.games.auction

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * The RowScope receiver limits it to row content such as a top bar's actions slot.
 */
@Composable
private fun RowScope.AuctionTopBarActions(onLogout: () -> Unit) {
    // Tapping calls onLogout directly, with no confirmation step here.
    IconButton(onClick = onLogout) { Icon(Icons.Filled.ExitToApp, contentDescription = "Wyloguj") }
}
