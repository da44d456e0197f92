/*
 * Draws one grid cell of the OCR test: it looks up the item at the given index, wraps it in an
 * elevated Card, and passes the item, its fiszka and that fiszka's id to OcrTestCardContent with
 * the column count and photo callback.
 */
package com.example.wordplay.ui.tests

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class OcrTestItemContent(
    private val items: List<TestFiszkaUi>,
    private val ocrColumns: Int,
    private val onTakePhotoRequested: (TestFiszkaUi, Boolean) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Throws IndexOutOfBoundsException for an index outside items, so the index must come from
        // a grid built over this same list.
        val item = items[index]
        val fiszka = item.fiszka
        val id = fiszka.id

        // In a multi-column layout the cards fill the row height so they line up.
        Card(
            modifier = Modifier
                .fillMaxWidth()
                .then(if (ocrColumns > 1) Modifier.fillMaxHeight() else Modifier),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
        ) {
            OcrTestCardContent(
                ocrColumns = ocrColumns,
                fiszka = fiszka,
                id = id,
                item = item,
                onTakePhotoRequested = onTakePhotoRequested
            )
        }
    }
}
