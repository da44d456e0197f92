/*
 * Supplies the back-arrow button for the screen's app bar navigation slot. Each click is forwarded
 * to the onBack callback given at construction.
 */
package com.example.wordplay.ui.games.bingo

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * navigationIcon paska w BingoScreen: przycisk powrotu wywołujący onBack.
 */
class BingoNavigationIcon(
    private val onBack: () -> Unit
) {
    /**
     * This invoke takes no scope receiver, so it fits a plain composable slot.
     */
    @Composable
    operator fun invoke() {
        IconButton(onClick = onBack) {
            // The auto-mirrored arrow flips direction in right-to-left layouts.
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = "Wstecz"
            )
        }
    }
}
