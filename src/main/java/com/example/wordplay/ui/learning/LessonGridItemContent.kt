/*
 * Draws one lesson card for a lazy grid cell. It picks the lesson by index, cycles gradients and
 * emojis by that same index, and wraps LessonCardContent in a clickable, shadowed, transparent
 * Card. The caller's index must be valid for items, and both style lists must be non-empty.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.LessonDto

@Composable
internal fun LazyGridItemScope.LessonGridItemContent(
    items: List<LessonDto>,
    cardGradients: List<List<Color>>,
    emojis: List<String>,
    columns: Int,
    onLessonSelected: (LessonDto) -> Unit,
    index: Int
) {
    val lesson = items[index]
    // Styles repeat by modulo. With 4 gradients, index 5 uses gradient 1. An empty list makes the
    // modulo divide by zero and throw.
    val grad = cardGradients[index % cardGradients.size]
    val emoji = emojis[index % emojis.size]

    val baseModifier = Modifier
        .fillMaxWidth()
        .then(
            if (columns > 1) Modifier.fillMaxHeight()
            else Modifier
        )
        .shadow(
            elevation = 6.dp,
            shape = RoundedCornerShape(18.dp),
            ambientColor = grad[0].copy(alpha = 0.2f)
        )

    // remember, keyed on the callback and the lesson, keeps one click lambda across recompositions
    // and replaces it only when either changes.
    Card(
        onClick = remember(onLessonSelected, lesson) {
            { onLessonSelected(lesson) }
        },
        modifier = baseModifier,
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        LessonCardContent(columns, grad, emoji, lesson)
    }
}
