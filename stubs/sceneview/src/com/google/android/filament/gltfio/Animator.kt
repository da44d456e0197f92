// Stand-in for SceneView/Filament/kotlin-math: renders nothing in 3D. These libraries are not
// served by any registry here; this plain Kotlin keeps only the members the journey code calls.
// Nodes hold position, rotation and scale as plain state; see README.md.
package com.google.android.filament.gltfio

/** The animations of a model loaded without a file: there are none. */
class Animator {
    /**
     * Fixed at 0; Filament counts the model's animations.
     */
    val animationCount: Int get() = 0

    fun getAnimationName(animationIndex: Int): String =
        throw IndexOutOfBoundsException("no animation $animationIndex")

    fun applyAnimation(animationIndex: Int, time: Float) {}

    fun updateBoneMatrices() {}
}
