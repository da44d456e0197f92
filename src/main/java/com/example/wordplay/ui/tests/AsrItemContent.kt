/*
 * Renders one grid cell of the speech-recognition test: a card with play and record buttons for
 * Polish and for English, a processing notice, the last recognition result and any error. Each
 * cell reads its TestFiszkaUi from items by index. Its click handlers are small function objects
 * that forward to asrPlayAudio or to onRecordRequested with an isPolish flag. All cells share one
 * mediaPlayer state, which asrPrepareAudio clears of the previous player before creating a new
 * one, and which AsrMediaPlayerDisposable releases when its effect leaves composition.
 */
package com.example.wordplay.ui.tests

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the whole list and the grid configuration once, so one instance can render any index;
 * coroutineScope and context are only handed on to the playback handlers.
 */
class AsrItemContent(
    private val items: List<TestFiszkaUi>,
    private val asrColumns: Int,
    private val coroutineScope: CoroutineScope,
    private val context: Context,
    private val onRecordRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val mediaPlayer: MutableState<android.media.MediaPlayer?>
) {
    /**
     * This is an extension on LazyGridItemScope, so it can only be called from inside a lazy grid
     * item block; index must be valid for items, or items[index] throws.
     */
    @Composable
    operator fun LazyGridItemScope.invoke(index: Int) {
                val item = items[index]
                val fiszka = item.fiszka
                val id = fiszka.id
                // The card fills the cell's height only when asrColumns is above one, so cards in
                // the same row line up; with a single column it wraps its content.
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (asrColumns > 1) Modifier.fillMaxHeight() else Modifier),
                    elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                ) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // Audio playback button for Polish
                        Button(
                            onClick = AsrPlayAudioPl(id, fiszka, coroutineScope, context, mediaPlayer),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text("🔊 Odsłuchaj")
                        }
                        // Record audio button for Polish
                        Button(
                            onClick = AsrRecordPl(onRecordRequested, item),
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !item.isRecording && !item.isProcessing
                        ) {
                            // The item has a single isRecording flag, so both record buttons show
                            // the recording label together, and both stay disabled until recording
                            // and processing have finished.
                            Text(
                                if (item.isRecording) "🎤 Nagrywanie..." else "🎤 Nagraj"
                            )
                        }

                        // Audio playback button for English
                        Button(
                            onClick = AsrPlayAudioEn(id, fiszka, coroutineScope, context, mediaPlayer),
                            modifier = Modifier.fillMaxWidth()
                        ) {
                            Text("🔊 Odsłuchaj")
                        }
                        // Record audio button for English
                        Button(
                            onClick = AsrRecordEn(onRecordRequested, item),
                            modifier = Modifier.fillMaxWidth(),
                            enabled = !item.isRecording && !item.isProcessing
                        ) {
                            Text(
                                if (item.isRecording) "🎤 Nagrywanie..." else "🎤 Nagraj"
                            )
                        }
                        
                        // Processing indicator
                        if (item.isProcessing) {
                            // This notice is shown only while isProcessing is true; the same flag
                            // keeps both record buttons disabled.
                            Text(
                                text = "Przetwarzanie...",
                                fontSize = 12.sp,
                                color = MaterialTheme.colorScheme.onSurfaceVariant
                            )
                        }
                        
                        // Result display
                        item.asrResult?.let { result ->
                            val isCorrect = result.transcription.equals(fiszka.nazwaEn, ignoreCase = true)
                            // The match is an exact, case-insensitive comparison with
                            // fiszka.nazwaEn, whichever language was recorded, so "Apple" matches
                            // "apple" but "apple " with a trailing space does not; the card uses
                            // primaryContainer on a match and errorContainer otherwise.
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(
                                    containerColor = if (isCorrect) 
                                        MaterialTheme.colorScheme.primaryContainer 
                                    else 
                                        MaterialTheme.colorScheme.errorContainer
                                )
                            ) {
                                Column(
                                    modifier = Modifier.padding(8.dp),
                                    verticalArrangement = Arrangement.spacedBy(4.dp)
                                ) {
                                    // Each text colour follows the same isCorrect choice, so it
                                    // contrasts with the container colour picked above.
                                    Text(
                                        text = if (isCorrect) "✓ Poprawnie!" else "✗ Niepoprawnie",
                                        fontWeight = FontWeight.Bold,
                                        fontSize = 12.sp,
                                        color = if (isCorrect) 
                                            MaterialTheme.colorScheme.onPrimaryContainer 
                                        else 
                                            MaterialTheme.colorScheme.onErrorContainer
                                    )
                                    Text(
                                        text = "Przetranskrybowano: ${result.transcription}",
                                        fontSize = 11.sp,
                                        color = if (isCorrect) 
                                            MaterialTheme.colorScheme.onPrimaryContainer 
                                        else 
                                            MaterialTheme.colorScheme.onErrorContainer
                                    )
                                    // similarity is scaled by 100 and rounded to one decimal, so
                                    // 0.853 becomes "85.3%"; format uses the default locale, so
                                    // the decimal separator may be a comma.
                                    Text(
                                        text = "Różnica: ${"%.1f".format(result.similarity * 100)}%",
                                        fontSize = 10.sp,
                                        color = if (isCorrect) 
                                            MaterialTheme.colorScheme.onPrimaryContainer 
                                        else 
                                            MaterialTheme.colorScheme.onErrorContainer
                                    )
                                }
                            }
                        }
                        
                        // The error is checked separately from asrResult, so an error line can
                        // appear beneath a result card.
                        item.error?.let { error ->
                            Text(
                                text = "Błąd: $error",
                                color = MaterialTheme.colorScheme.error,
                                fontSize = 11.sp
                            )
                        }
                    }
                }
    }
}
