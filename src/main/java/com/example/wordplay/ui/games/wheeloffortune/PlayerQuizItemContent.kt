/*
 * Renders one cell of the player quiz grid. The item at the given index becomes a full-width, 120
 * dp outlined button filled by the word's cropped image, and pressing it passes that word to
 * onPick.
 */
package com.example.wordplay.ui.games.wheeloffortune

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.network.ApiHolder

// Grid cell of the player quiz: the word's picture as a button that picks this word.
internal class PlayerQuizItemContent(
    private val items: List<Any?>,
    private val onPick: (GameWordEntity) -> Unit
) {
    @Composable
    operator fun invoke(
        scope: LazyGridItemScope,
        index: Int
    ) {
        // Every item must be a GameWordEntity. Any other value throws ClassCastException, and an
        // index past the end throws.
        val e = items[index] as GameWordEntity

        // Keyed on onPick and e, so the click lambda is reused across recompositions until the
        // callback or the cell's word changes.
        val onSelect: () -> Unit = remember(onPick, e) { { onPick(e) } }

        OutlinedButton(
            onClick = onSelect,
            modifier = Modifier.fillMaxWidth().height(120.dp),
            shape = RoundedCornerShape(12.dp),
            contentPadding = PaddingValues(0.dp)
        ) {
            // Zero content padding lets the image cover the whole button, and nameEn serves as its
            // accessibility description.
            AsyncImage(
                model = ApiHolder.fullUrl(
                    "api/fiszki/image/${e.fiszkaId}"
                ),
                contentDescription = e.nameEn,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Crop
            )
        }
    }
}
