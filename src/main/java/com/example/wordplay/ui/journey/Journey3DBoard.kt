package com.example.wordplay.ui.journey

import android.util.Log
import io.github.sceneview.node.ModelNode

private const val TAG = "Journey3DBoard"

/**
 * Returns -1 when no animation matches, when the node has no animator (count is 0), or when the
 * lookup throws.
 */
private fun findAnimationIndex(node: ModelNode, name: String): Int {
    return try {
        val count = node.animator?.animationCount ?: 0
        // First pass: exact case-insensitive match
        for (i in 0 until count) {
            // A missing name becomes an empty string, which matches only an empty search term.
            val animName = node.animator?.getAnimationName(i) ?: ""
            if (animName.equals(name, ignoreCase = true)) {
                return i
            }
        }
        // Second pass: contains match (e.g. searching "walk" matches "Character_Walk" or "Lowpoly_Walk_Man")
        for (i in 0 until count) {
            val animName = node.animator?.getAnimationName(i) ?: ""
            if (animName.contains(name, ignoreCase = true)) {
                return i
            }
        }
        -1
    } catch (e: Exception) {
        Log.e(TAG, "Error finding animation '$name'", e)
        -1
    }
}

/**
 * Stop every animation on the node, apply each animation at time zero and
 * refresh the bone matrices. Errors are ignored.
 */
private fun stopAllAnimations(node: ModelNode) {
    try {
        val count = node.animator?.animationCount ?: 0
        for (i in 0..<count) {
            node.stopAnimation(i)
        }
        // Apply every animation at time zero, then update the bones
        val animCount = node.animator?.animationCount ?: 0
        for (i in 0..<animCount) {
            node.animator?.applyAnimation(i, 0f)
        }
        node.animator?.updateBoneMatrices()
    } catch (_: Exception) {}
}

private fun findWalkAnimation(node: ModelNode): Int {
    // Returns -1 only when the node has no animations, so callers must still check for -1 before
    // playing.
    val index = findAnimationIndex(node, "Walk")
    if (index >= 0) return index
    val index2 = findAnimationIndex(node, "walk")
    if (index2 >= 0) return index2
    // Fall back to index 1 when there are at least two animations, else index 0
    return if ((node.animator?.animationCount ?: 0) >= 2) 1 else 
        if ((node.animator?.animationCount ?: 0) > 0) 0 else -1
}

/**
 * Any model with at least one animation yields a usable index, even if nothing is named idle.
 */
private fun findIdleAnimation(node: ModelNode): Int {
    val index = findAnimationIndex(node, "Idle")
    if (index >= 0) return index
    val index2 = findAnimationIndex(node, "idle")
    if (index2 >= 0) return index2
    // Fall back to the first animation
    return if ((node.animator?.animationCount ?: 0) > 0) 0 else -1
}

/**
 * Find a dance animation in the rig.
 */
private fun findDancingAnimation(node: ModelNode): Int {
    // Prefer SillyDancing
    val index = findAnimationIndex(node, "SillyDancing")
    if (index >= 0) return index
    val index2 = findAnimationIndex(node, "Dancing")
    if (index2 >= 0) return index2
    val index3 = findAnimationIndex(node, "dance")
    if (index3 >= 0) return index3
    // Fall back to index 2 when there are at least three animations
    return if ((node.animator?.animationCount ?: 0) >= 3) 2 else -1
}
