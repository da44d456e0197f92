/*
 * Releases the wrapped ExoPlayer when Compose disposes the effect that returned this result.
 */
package com.example.wordplay.ui.learning

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class ExoPlayerReleaser(
    private val player: ExoPlayer
) : DisposableEffectResult {
    override fun dispose() {
        player.release()
    }
}
