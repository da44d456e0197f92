/*
 * Releases the shared MediaPlayer when its DisposableEffect ends, ignoring any release failure,
 * then always clears the state.
 */
package com.example.wordplay.ui.tests

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class AsrMediaPlayerDisposable(
    private val mediaPlayer: MutableState<android.media.MediaPlayer?>
) : DisposableEffectResult {
    override fun dispose() {
        try {
            mediaPlayer.value?.release()
        } catch (_: Exception) {
        }
        mediaPlayer.value = null
    }
}
