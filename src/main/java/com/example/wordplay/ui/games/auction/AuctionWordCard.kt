/*
 * Builds the card for an auction word: an image fetched over the network, a large clue, and a hint
 * naming the language to answer in. The single mode state drives both the clue and the hint, so
 * changing it recomposes the two texts together.
 */
package com.example.wordplay.ui.games.auction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.network.ApiHolder

/**
 * Shows a word's image, clue and translation direction. The image comes from word, while the clue
 * comes from currentWord (word while it is empty), so the two can differ if callers pass different
 * entities.
 */
@Composable
internal fun ColumnScope.AuctionWordCard(
    word: GameWordEntity,
    currentWord: MutableState<GameWordEntity?>,
    mode: MutableState<AuctionMode>
) =
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The URL comes from word.fiszkaId through ApiHolder.fullUrl and Coil loads it
        // asynchronously. The fixed 120.dp height reserves space while it loads, and the null
        // description hides it from accessibility.
        AsyncImage(
            model = ApiHolder.fullUrl("api/fiszki/image/${word.fiszkaId}"),
            contentDescription = null,
            modifier = Modifier
                .fillMaxWidth()
                .height(120.dp)
        )
        Spacer(Modifier.height(8.dp))
        // When currentWord holds null, word is used instead, so the card still shows a clue. For
        // example, null with EN_TO_PL yields getClueText(word, EN_TO_PL).
        Text(
            text = getClueText(currentWord.value ?: word, mode.value),
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center
        )
        // Only EN_TO_PL gives "polski"; every other mode value shows "angielski".
        Text(
            text = "Przetłumacz na ${(if (mode.value == AuctionMode.EN_TO_PL) "polski" else "angielski")}",
            color = Color.Gray,
            fontSize = 12.sp
        )
    }
