/*
 * Renders the top bar's navigation slot as an icon button that shows the supplied icon and calls
 * onBack when clicked.
 */
package com.example.wordplay.ui.games.wheeloffortune

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Back button of the top app bar.
internal class WheelOfFortuneNavIcon(
    private val onBack: () -> Unit,
    private val icon: @Composable () -> Unit
) {
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = onBack,
            content = icon
        )
    }
}
