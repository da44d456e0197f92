/*
 * Renders an arrow icon button that runs the given back callback when tapped, packaged as a
 * composable function value.
 */
package com.example.wordplay.ui.games.crossword

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/**
 * Because it implements the composable function type, an instance can fill any slot typed as a
 * composable lambda.
 */
internal class BackButtonContent(
    private val onBack: () -> Unit

): @Composable () -> Unit {

    @Composable
    override fun invoke() {
        IconButton(
            onClick = onBack
        ) {
            Icon(Icons.Filled.ArrowBack, contentDescription = null)
        }
    }
}
