package com.example.wordplay.ui.tests

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Top bar navigation icon that calls onBack; the icon content is a shared composable lambda.
 */
internal class ChildTestsBackButton(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
            IconButton(
                onClick = onBack,
                content = ComposableSingletonsChildTestsScreenKt.lambda_2
            )
    }
}
