package com.example.wordplay.ui.tests

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Top bar navigation icon that calls onBack; the icon content is a back arrow.
 */
internal class ChildTestsBackButton(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
            IconButton(
                onClick = onBack,
                content = { Icon(Icons.Filled.ArrowBack, "Wstecz") }
            )
    }
}
