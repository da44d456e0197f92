/*
 * Renders one statistics card for a single flashcard word in the given recognition direction.
 * invoke builds a header row holding a status icon, the word and a play button, then shows the
 * last score and the attempt counts, all read from ui. The play button's click is handled by
 * FiszkaAudioPlayAction, which receives the scope, context and shared mediaPlayerState passed in
 * here.
 */
package com.example.wordplay.ui.stats

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

private class FiszkiStatsCardContent(
    private val mode: AsrDirection,
    private val ui: FiszkaStatsUi,
    private val scope: CoroutineScope,
    private val context: Context,
    private val mediaPlayerState: MutableState<MediaPlayer?>,
    private val scoreColor: Color,
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        Column(modifier = Modifier.padding(14.dp)) {
            // Shows the word in the direction's source language and falls back to the other
            // language when that one is blank.
            val wordMain = when (mode) {
                AsrDirection.PL_TO_EN -> ui.wordPl.ifBlank { ui.wordEn }
                AsrDirection.EN_TO_PL -> ui.wordEn.ifBlank { ui.wordPl }
            }

            val lastScore = ui.lastScore
            // A null score counts as 0, so for example 80 gives ⭐, 65 gives 📝, 20 gives 🔄, and 0
            // or null gives 🆕.
            val icon = when {
                (lastScore ?: 0f) >= 80f -> "⭐"
                (lastScore ?: 0f) >= 50f -> "📝"
                (lastScore ?: 0f) > 0f -> "🔄"
                else -> "🆕"
            }

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(icon, fontSize = 20.sp)
                Spacer(Modifier.width(8.dp))

                // weight(1f) lets the word take the remaining width, which keeps the play button
                // at the row's end.
                Text(
                    text = wordMain,
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.weight(1f),
                )

                IconButton(onClick = FiszkaAudioPlayAction(scope, mode, context, ui, mediaPlayerState)) {
                }
            }

            Spacer(Modifier.height(4.dp))

            // A null score gets a grey placeholder line, while any other value, including 0, is
            // printed in scoreColor.
            if (lastScore == null) {
                Text("Brak ostatniego wyniku.", color = Color(0xFF9E9E9E))
            } else {
                // The %.0f format rounds to a whole number, so 79.6 shows as 80%.
                Text(
                    "Ostatni wynik: ${"%.0f".format(lastScore)}%",
                    color = scoreColor,
                    fontWeight = FontWeight.Medium,
                )
            }

            // Counts appear only after at least one attempt; if accuracyPercent is null here it
            // reads as 0%.
            if (ui.totalAttempts > 0) {
                val acc = ui.accuracyPercent ?: 0f
                Text("Poprawne: ${ui.poprawne}")
                Text("Niepoprawne: ${ui.niepoprawne}")
                // For example, 3 correct out of 4 attempts with accuracyPercent 75 prints
                // "Skuteczność: 75% (3/4)".
                Text("Skuteczność: ${"%.0f".format(acc)}% (${ui.poprawne}/${ui.totalAttempts})")
            } else {
                Text("Brak nagrań dla tego słówka w tym kierunku.")
            }
        }
    }
}
