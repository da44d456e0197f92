package com.example.wordplay.ui.games.memory

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Renders a button that calls onBack when tapped; its icon content is the shared lambda2.
 */
internal class MemoryBackIcon(
    private val onBack: () -> Unit
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBack,
            content = ComposableSingletonsMemoryScreenKt.lambda2
        )
    }
}
