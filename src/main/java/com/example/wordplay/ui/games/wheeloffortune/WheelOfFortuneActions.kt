/*
 * Fills a RowScope with two top-bar actions. The first is an icon button that calls onLogout
 * directly. The second is a text button that calls vm.reset(). The caller supplies the icon and
 * the label.
 */
package com.example.wordplay.ui.games.wheeloffortune

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.IconButton
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// Top app bar actions: logout and resetting the game.
internal class WheelOfFortuneActions(
    private val onLogout: () -> Unit,
    private val vm: WheelOfFortuneViewModel,
    private val logoutIcon: @Composable () -> Unit,
    private val resetLabel: @Composable RowScope.() -> Unit
) {
    @Composable
    operator fun invoke(scope: RowScope) {
        IconButton(
            onClick = onLogout,
            content = logoutIcon
        )
        // Remembered per vm, so the reset lambda keeps the same instance across recompositions
        // until the view model changes.
        val onReset: () -> Unit = remember(vm) { { vm.reset() } }
        TextButton(
            onClick = onReset,
            content = resetLabel
        )
    }
}
