/*
 * Renders the lesson selection screen from a single UI state: a progress bar while loading, an
 * error line when one is set, then either a centred empty message or a lazy grid of lesson cards.
 * The grid's column count comes from orientation and device posture. Each cell cycles gradients
 * and emojis by index and reports clicks through onLessonSelected. Reading state.value during
 * composition ties recomposition to changes in that state.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.network.LessonDto
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture
import unnamed.LessonSelectionUiState

@Composable
internal fun LessonSelectionColumnContent(
    state: MutableState<LessonSelectionUiState>,
    onLessonSelected: (LessonDto) -> Unit,
    cardGradients: List<List<Color>>,
    emojis: List<String>
) {
    // Taken once so the loading, error and empty checks below all see the same state object.
    val currentState = state.value
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The bar is added above the content, not in place of it, so lessons already present stay
        // visible while isLoading is true.
        if (currentState.isLoading) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)),
                color = Color(0xFF5C6BC0),
                trackColor = Color(0xFFE8EAF6)
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        // The error text stacks with whatever follows. An error with no lessons and no loading
        // shows both this text and the empty message.
        val errorLessons = currentState.error
        if (errorLessons != null) {
            Text(
                text = errorLessons,
                color = MaterialTheme.colorScheme.error
            )
            Spacer(modifier = Modifier.height(8.dp))
        }
        // Empty lessons while loading fall to the else branch, which gives a grid with zero items
        // under the progress bar rather than the empty message.
        if (currentState.lessons.isEmpty() && !currentState.isLoading) {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                Text(
                    text = "🔍 Brak lekcji w tej klasie.",
                    color = Color(0xFF757575),
                    fontSize = 16.sp
                )
            }
        } else {

            // Liczba kolumn w siatce:
            // compact → 1 kolumna, medium → 2, expanded → 3;
            // w poziomie: expanded → 2, pozostałe → 1.
            val isLandscape = isLandscape()
            val posture = rememberDevicePosture()

            val columns =
                when {
                    // This branch is checked first, so MEDIUM in landscape gets 1 column, not the
                    // 2 the MEDIUM branch would give. EXPANDED in landscape passes it and reaches
                    // 2 through isLandscape.
                    isLandscape && posture != DevicePosture.EXPANDED -> 1

                    posture == DevicePosture.COMPACT_PORTRAIT  -> 1
                    posture == DevicePosture.MEDIUM || isLandscape   -> 2
                    else -> 3
                }

            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // The list is read again from state here; it is the same snapshot as currentState unless
                // state changes between reads.
                itemsIndexed(
                    state.value.lessons
                ) { index, lesson ->
                    val grad = cardGradients[index % cardGradients.size]
                    // Index 7 with 3 emojis uses emoji 1. Both lists must be non-empty or the
                    // modulo throws.
                    val emoji = emojis[index % emojis.size]

                    // Full height is added only when there are several columns, so a single column
                    // leaves each card at its content height. The shadow tint uses the first
                    // gradient colour, so each gradient needs at least one colour.
                    val baseModifier = Modifier
                        .fillMaxWidth()
                        .then(
                            if (columns > 1)
                                Modifier.fillMaxHeight()
                            else
                                Modifier
                        )
                        .shadow(
                            elevation = 6.dp,
                            shape = RoundedCornerShape(18.dp),
                            ambientColor = grad.first().copy(alpha = 0.2f)
                        )

                    // With a transparent container, the Card paints no background of its own
                    // behind LessonCardContent.
                    Card(
                        onClick = { onLessonSelected(lesson) },
                        modifier = baseModifier,
                        shape = RoundedCornerShape(18.dp),
                        colors = CardDefaults.cardColors(
                            containerColor = Color.Transparent
                        )
                    ) {
                        LessonCardContent(
                            columns = columns,
                            grad = grad,
                            emoji = emoji,
                            lesson = lesson
                        )
                    }
                }
            }
        }
    }
}
