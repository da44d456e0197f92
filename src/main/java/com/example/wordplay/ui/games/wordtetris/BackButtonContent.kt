/*
 * Holds a back callback and, when invoked inside composition, draws an arrow icon button that runs
 * that callback on each tap.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

internal class BackButtonContent(private val onBack: () -> Unit) {
  @Composable
  operator fun invoke() {
      // The null contentDescription gives the arrow icon no spoken label for accessibility
      // services.
      IconButton(
          onClick = onBack,
          content = { Icon(imageVector = Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null) }
      )
  }
}
