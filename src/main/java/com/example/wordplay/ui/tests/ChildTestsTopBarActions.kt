package com.example.wordplay.ui.tests

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Top bar actions: a settings button followed by a logout button, in that order, each with shared
 * icon content.
 */
internal class ChildTestsTopBarActions(
    private val onOpenSettings: () -> Unit,
    private val onLogout: () -> Unit
) {
    @Composable
    operator fun RowScope.invoke() {
            IconButton(
                onClick = onOpenSettings,
                content = ComposableSingletonsChildTestsScreenKt.lambda_3
            )
            IconButton(
                onClick = onLogout,
                content = ComposableSingletonsChildTestsScreenKt.lambda_4
            )
    }
}
