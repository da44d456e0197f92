/*
 * Renders one lazy-grid cell as a clickable rounded card for the class at a given index, with a
 * gradient palette picked by class id and the card body drawn by JourneyClassCardContent. The
 * instance holds the item list, palettes and selection callback, so a grid can invoke it once per
 * index.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

class JourneyClassItemContent(
    private val items: List<JourneyClassItem>,
    private val cardColors: List<List<Color>>,
    private val onClassSelected: (JourneyClassItem) -> Unit
) {
    /**
     * The index must lie within items, or the lookup throws.
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        val classItem = items[index]
        // Ids start at 1; cycle through the palette by id
        val colorsForCard = cardColors[(classItem.id.toInt() - 1) % cardColors.size]
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .height(90.dp)
                .clickable { onClassSelected(classItem) },
            shape = RoundedCornerShape(16.dp),
            elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
        ) {
            JourneyClassCardContent(
                gradientColors = colorsForCard,
                classItem = classItem
            )
        }
    }
}
