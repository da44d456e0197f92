/*
 * Renders the class list from a shared UI state as a grid of tappable cards, with a progress bar
 * while loading, an error line when one is set, and a centered placeholder when there are no
 * classes and nothing is loading. Reading state.value inside invoke lets the content recompose
 * whenever the state holder is reassigned. The column count comes from screen orientation and
 * device posture. Each card's gradient and emoji are picked by cycling through the supplied lists
 * by item index, and tapping a card passes its ClassDto to onClassSelected.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wordplay.network.ClassDto
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

/**
 * cardGradients and emojis must be non-empty, because the modulo by their size fails on zero, and
 * every gradient needs at least two colors, since the card shadow reads entries 0 and 1.
 */
class ClassSelectionContent(
    private val state: MutableState<UiState>,
    private val onClassSelected: (ClassDto) -> Unit,
    private val cardGradients: List<List<Color>>,
    private val emojis: List<String>
) {

    /**
     * As an operator, invoke lets callers render an instance like a composable function, writing
     * content().
     */
    @Composable
    operator fun invoke() {
        Column(modifier = Modifier) {
            // Loader
            if (state.value.isLoading) {
                // No progress value is passed, so the bar runs as an indeterminate animation for
                // as long as isLoading is true.
                LinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(8.dp)),
                    color = Color(0xFF42A5F5),
                    trackColor = Color(0xFFE3F2FD)
                )
                Spacer(modifier = Modifier.height(8.dp))
            }

            // Błąd
            state.value.error?.let {
                // The error sits above the rest of the content, so it can appear together with the
                // loader and the grid.
                Text(text = it, color = MaterialTheme.colorScheme.error)
                Spacer(modifier = Modifier.height(8.dp))
            }

            // Brak klas
            if (state.value.classes.isEmpty() && !state.value.isLoading) {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    Text(
                        text = "🔍 Brak klas do nauki.",
                        color = Color(0xFF757575),
                        fontSize = 16.sp
                    )
                }
            } else {
                // znaczenie isPortrait
                val isPortrait = !isLandscape()
                val posture = rememberDevicePosture()

                // trochę logiki by zapewnic jak najlepsze wyswietlanie np. w zlozonym telefonie, czy dostosowanie rozdzielki tabletu dla klas
                val columns =
                    when {
                        // The first matching branch wins, so the order matters. A landscape MEDIUM
                        // device hits the second branch and gets 1 column, landscape EXPANDED
                        // falls through to 2, and portrait EXPANDED reaches else and gets 3.
                        posture == DevicePosture.COMPACT_PORTRAIT -> 1
                        !isPortrait && posture != DevicePosture.EXPANDED -> 1
                        posture == DevicePosture.MEDIUM -> 2
                        !isPortrait -> 2
                        else -> 3
                    }

                // grid
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns),
                    modifier = Modifier,
                    verticalArrangement = Arrangement.spacedBy(14.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    itemsIndexed(state.value.classes) { index, clazz ->
                        val gradientColors = cardGradients[index % cardGradients.size]
                        val emoji = emojis[index % emojis.size]
                        // Cards are stretched to full height only when the grid has more than one
                        // column.
                        val isMultiColumn = columns > 1

                        val cardModifier = Modifier
                            .fillMaxWidth()
                            .then(
                                if (isMultiColumn) Modifier.fillMaxHeight() else Modifier
                            )
                            .shadow(
                                elevation = 8.dp,
                                shape = RoundedCornerShape(20.dp),
                                ambientColor = gradientColors[0].copy(alpha = 0.3f),
                                spotColor = gradientColors[1].copy(alpha = 0.3f)
                            )

                        Card(
                            onClick = remember(onClassSelected, clazz) { { onClassSelected(clazz) } },
                            modifier = cardModifier,
                            shape = RoundedCornerShape(20.dp),
                            colors = CardDefaults.cardColors(containerColor = Color.Transparent)
                        ) {
                            // ClassCard also gets a lambda that forwards the same class to
                            // onClassSelected.
                            ClassCard(clazz, emoji, gradientColors, { onClassSelected(clazz) })
                        }
                    }
                }
            }
        }
    }
}
