/*
 * Stops the avatar model node's animations when a Compose DisposableEffect is disposed, and skips
 * a null node.
 */
package com.example.wordplay.ui.journey

import androidx.compose.runtime.DisposableEffectResult

import io.github.sceneview.node.ModelNode

class AvatarNodeDisposable(
    private val avatarNode: ModelNode?
) : DisposableEffectResult {
    override fun dispose() {
        avatarNode?.let { stopAllAnimationsSafe(it) }
    }
}
