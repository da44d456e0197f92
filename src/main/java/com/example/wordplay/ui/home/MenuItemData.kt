/*
 * Holds a menu entry's emoji, label, gradient colors and click action.
 */
package com.example.wordplay.ui.home

import androidx.compose.ui.graphics.Color

data class MenuItemData(
    val emoji: String,
    val text: String,
    val gradientColors: List<Color>,
    val onClick: () -> Unit
)
