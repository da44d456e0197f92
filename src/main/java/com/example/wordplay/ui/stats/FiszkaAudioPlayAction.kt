/*
 * Plays a flashcard's recording as a no-argument click handler. It launches a coroutine in the
 * given scope, downloads the audio into the cache, then switches to the main dispatcher to play it
 * through the shared player state.
 */
package com.example.wordplay.ui.stats

import android.content.Context
import android.media.MediaPlayer
import androidx.compose.runtime.MutableState
import com.example.wordplay.repositories.downloadFiszkaAudioToCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FiszkaAudioPlayAction(
    private val scope: CoroutineScope,
    private val mode: AsrDirection,
    private val context: Context,
    private val fiszka: FiszkaStatsUi,
    private val mediaPlayerState: MutableState<MediaPlayer?>
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            try {
                // Polish audio is requested only for PL_TO_EN; any other direction passes false.
                val file = downloadFiszkaAudioToCache(
                    context = context,
                    fiszkaId = fiszka.fiszkaId,
                    isPolish = (mode == AsrDirection.PL_TO_EN)
                )
                // Playback has to start on the main thread.
                withContext(Dispatchers.Main) {
                    playFromFile(mediaPlayerState, file)
                }
            } catch (e: Exception) {
                // A failed download or playback is only printed, so the click shows nothing to the
                // user.
                e.printStackTrace()
            }
        }
    }
}
