/*
 * Exposes a back-arrow icon button as a callable object, rendered by invoking the instance inside
 * composition; tapping it runs the supplied onBack callback.
 */
package com.example.wordplay.ui.journey

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal class JourneyLessonMapScreenBackButton(
    private val onBack: () -> Unit
) {
    @Composable
    operator fun invoke() {
                IconButton(onClick = onBack) {
                    // White tint and a "Back" content description for accessibility services.
                    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
                }
    }

}
