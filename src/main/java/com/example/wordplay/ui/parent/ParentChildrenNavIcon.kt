/*
 * Draws a back-arrow icon button that calls the supplied onBack on each click and holds no state.
 */
package com.example.wordplay.ui.parent

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Composable
internal fun ParentChildrenNavIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Wstecz") }
}
