package com.example.wordplay.ui.games.memory

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Row-scoped action button that calls onLogout; the scope argument is unused, icon content is
 * lambda3.
 */
internal class MemoryLogoutIcon(
    private val onLogout: () -> Unit
) : @Composable RowScope.() -> Unit {

    @Composable
    override fun invoke(scope: RowScope) {
        IconButton(
            onClick = onLogout,
            content = ComposableSingletonsMemoryScreenKt.lambda3
        )
    }
}
