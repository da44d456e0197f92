package com.example.wordplay.ui.tests

import android.content.Context
import androidx.compose.runtime.MutableState
import com.example.wordplay.network.FiszkaDto
import kotlinx.coroutines.CoroutineScope

/**
 * Same as the Polish playback handler but passes false, selecting English; also skipped
 * when id is null.
 */
internal class AsrPlayAudioEn(
    private val id: Long?,
    private val fiszka: FiszkaDto,
    private val scope: CoroutineScope,
    private val context: Context,
    private val mediaPlayer: MutableState<android.media.MediaPlayer?>
) : () -> Unit {
    /**
     * id is only tested for null and never passed on; the recording is chosen from fiszka with the
     * false flag.
     */
    override fun invoke() {
        id?.let { asrPlayAudio(scope, context, mediaPlayer, fiszka, false) }
    }
}
