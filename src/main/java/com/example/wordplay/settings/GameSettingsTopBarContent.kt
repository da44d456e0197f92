/*
 * Builds the settings screen's top app bar with a fixed title, a back arrow as the navigation icon
 * and a logout button among the actions. Each button calls the callback given to the constructor.
 * The bar keeps no state, so the caller alone decides what back and logout do.
 */
package com.example.wordplay.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

class GameSettingsTopBarContent(
    private val onBack: () -> Unit,
    private val onLogout: () -> Unit,
) {
    /**
     * TopAppBar is experimental in Material 3, so calling it needs this opt-in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    operator fun invoke() {
        TopAppBar(
            title = { Text("Ustawienia gry") },
            navigationIcon = {
                IconButton(onBack) {
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
                }
            },
            actions = {
                IconButton(onLogout) {
                    Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Wyloguj")
                }
            }
        )
    }
}
