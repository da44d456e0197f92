package com.example.wordplay.ui.tests

import androidx.compose.runtime.MutableState

/**
 * Replaces any current player with a new one that plays cacheFile, keeping at most one player in
 * mediaPlayer.
 */
internal fun asrPrepareAudio(
    mediaPlayer: MutableState<android.media.MediaPlayer?>,
    cacheFile: java.io.File
) {
        // Prepare and start playing with MediaPlayer
        // Stop current player if playing
        try {
            // Reset before release stops playback; failures are ignored because the old player may
            // already be released.
            mediaPlayer.value?.reset()
            mediaPlayer.value?.release()
        } catch (_: Exception) {
        }
        
        // Create new MediaPlayer and play from cache. It is stored before its data source is set,
        // so a new request or dispose releases it even if setDataSource or preparation fails.
        android.media.MediaPlayer().also { mediaPlayer.value = it }.apply {
            // Preparation is asynchronous, so playback starts only from the prepared listener.
            setDataSource(cacheFile.absolutePath)
            setOnPreparedListener {
                start()
            }
            // On completion the player frees itself and clears the state so the disposable does
            // not release it twice.
            setOnCompletionListener {
                try {
                    reset()
                    release()
                } catch (_: Exception) {
                }
                mediaPlayer.value = null
            }
            setOnErrorListener { player, _, _ ->
                try {
                    player.reset()
                    player.release()
                } catch (_: Exception) {
                }
                mediaPlayer.value = null
                // Returning true marks the error handled, so the completion listener is not called
                // as well.
                true
            }
            prepareAsync()
        }
}
