package com.example.wordplay.ui.tests

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.wordplay.network.FiszkaDto
import kotlinx.coroutines.CoroutineScope

/**
 * Click handler for the first playback button; does nothing when the card's id is null, so cards
 * without an id never play audio.
 */
internal class AsrPlayAudioTrue(
    private val id: Long?,
    private val fiszka: FiszkaDto,
    private val scope: CoroutineScope,
    private val context: Context,
    private val mediaPlayer: MutableState<android.media.MediaPlayer?>
) : () -> Unit {
    override fun invoke() {
        // The flag passed as true selects the first variant.
        id?.let { asrPlayAudio(scope, context, mediaPlayer, fiszka, true) }
    }
}
