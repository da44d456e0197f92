/*
 * A back-arrow icon with an accessibility label, for navigation buttons.
 */
package com.example.wordplay.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun BackArrowIcon() {
    // Icons.Default refers to the same set as Icons.Filled.
    Icon(
        imageVector = Icons.Default.ArrowBack,
        contentDescription = "Back"
    )
}
