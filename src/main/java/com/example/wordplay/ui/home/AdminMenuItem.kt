/*
 * Holds a menu entry's label, container color and click action.
 */
package com.example.wordplay.ui.home

import androidx.compose.ui.graphics.Color

data class AdminMenuItem(
    val text: String,
    val containerColor: Color,
    val onClick: () -> Unit
)
