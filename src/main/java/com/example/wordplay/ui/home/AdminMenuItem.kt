package com.example.wordplay.ui.home

import androidx.compose.ui.graphics.Color

/**
 * Private to this file, so it can't be built or referenced from any other file in the package.
 */
private data class AdminMenuItem(
    val text: String,
    val containerColor: Color,
    val onClick: () -> Unit
)
