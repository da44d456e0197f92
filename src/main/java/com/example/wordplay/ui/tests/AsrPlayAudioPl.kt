package com.example.wordplay.ui.tests

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.wordplay.network.FiszkaDto
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler for the Polish playback button; does nothing when the card's id is null, so cards
 * without an id never play audio.
 */
internal class AsrPlayAudioPl(
    private val id: Long?,
    private val fiszka: FiszkaDto,
    private val scope: CoroutineScope,
    private val context: Context,
    private val mediaPlayer: MutableState<android.media.MediaPlayer?>
) : () -> Unit {
    /**
     * Only the null check uses id; asrPlayAudio gets the card and the language flag, not the id.
     */
    override fun invoke() {
        // true asks for the Polish recording.
        id?.let { asrPlayAudio(scope, context, mediaPlayer, fiszka, true) }
    }
}
