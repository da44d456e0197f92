/*
 * Renders top bar action content: a bold label with the current hint count, followed by an icon
 * button that runs the supplied logout callback when tapped.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

internal class JourneyLessonMapScreenTopBarActions(
    private val onLogout: () -> Unit,
    private val hints: MutableState<Int>
) {
    @Composable
    operator fun invoke(
        topAppBarScope: RowScope
    ) {
                Text(
                    text = "\uD83D\uDCA1 " + hints.value,
                    modifier = Modifier.padding(0.dp, 0.dp, 8.dp, 0.dp),
                    fontWeight = FontWeight.Bold
                )
                        IconButton(onClick = onLogout) {
                            Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Wyloguj", tint = Color.White)
                        }
    }

}
