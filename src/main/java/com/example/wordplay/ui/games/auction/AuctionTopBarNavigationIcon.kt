/*
 * Supplies the back button for the auction screen's top bar.
 */
package com.example.wordplay.ui.games.auction

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
private fun AuctionTopBarNavigationIcon(onBack: () -> Unit) {
    // Tapping passes straight to onBack, and the content description gives screen readers a label.
    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, contentDescription = "Wstecz") }
}
