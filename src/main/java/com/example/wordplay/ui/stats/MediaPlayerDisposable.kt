/*
 * When the effect is disposed, this releases the media player held in the shared state and sets
 * that state to null.
 */
package com.example.wordplay.ui.stats

import android.media.MediaPlayer
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

private class MediaPlayerDisposable(
    private val mediaPlayerState: MutableState<MediaPlayer?>,
) : DisposableEffectResult {
    override fun dispose() {
        try {
            mediaPlayerState.value?.release()
        } catch (_: Exception) {
        }
        mediaPlayerState.value = null
    }
}
