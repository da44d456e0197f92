/*
 * Holds a logout callback and draws an exit icon button that runs it on tap, with no accessibility
 * label because contentDescription is null. Invoking it takes the RowScope that a row-based slot
 * supplies.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

// Content of the top app bar's actions slot.
internal class LogoutButtonContent(private val onLogout: () -> Unit) {
  @Composable
  operator fun invoke(scope: RowScope) {
      IconButton(
          onClick = onLogout,
          content = { Icon(imageVector = Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null) }
      )
  }
}
