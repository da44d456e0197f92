/*
 * Wraps a back-navigation IconButton in a class whose invoke operator is the composable, so
 * callers keep an instance and call it like a function.
 */
package com.example.wordplay.ui.games.memory

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Renders a button that calls onBack when tapped.
 */
internal class MemoryBackIcon(
    private val onBack: () -> Unit
) {

    /**
     * The arrow icon is auto-mirrored, so it flips in right-to-left layouts.
     */
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack,
            content = { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz") }
        )
    }
}
