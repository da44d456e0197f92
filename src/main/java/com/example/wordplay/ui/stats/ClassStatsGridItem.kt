/*
 * Renders one class entry of a lazy stats grid as a clickable, transparent, rounded card. The
 * caller supplies the whole item list at construction and then invokes the instance for each grid
 * index. Each call picks that item plus a cycled gradient and emoji and passes them to the card
 * content.
 */
package com.example.wordplay.ui.stats

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class ClassStatsGridItem(
    private val items: List<ClassStatsUi>,
    private val gradients: List<List<Color>>,
    private val emojis: List<String>,
    private val statsColumns: Int,
    private val onClassClick: (ClassStatsUi) -> Unit,
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // The index must lie within items, and gradients and emojis must be non-empty, or the
        // modulo below divides by zero.
        val c = items[index]
        // Gradients and emojis repeat cyclically across the items.
        val gradient = gradients[index % gradients.size]
        val emoji = emojis[index % emojis.size]

        val cardModifier =
            Modifier
                .fillMaxWidth()
                .then(
                    if (statsColumns > 1) {
                        Modifier.fillMaxHeight()
                    } else {
                        Modifier
                    }
                )

        // Keyed on the callback and the item, so the same click action is reused across
        // recompositions until either changes.
        val onClassClickAction =
            remember(onClassClick, c) {
                ClassStatsClickAction(onClassClick, c)
            }

        Card(
            modifier =
                cardModifier.clickable(onClick = onClassClickAction),
            shape = RoundedCornerShape(18.dp),
            colors =
                CardDefaults.cardColors(
                    containerColor = Color.Transparent
                )
        ) {
            ClassStatsCardContent(statsColumns, gradient, c, emoji)
        }
    }
}
