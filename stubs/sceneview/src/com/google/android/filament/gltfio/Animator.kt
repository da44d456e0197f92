// Stand-in for SceneView/Filament/kotlin-math: renders nothing in 3D. These libraries are not
// served by any registry here; this plain Kotlin keeps only the members the journey code calls.
// Nodes hold position, rotation, scale and running animations as plain state; see README.md.
package com.google.android.filament.gltfio

/** The animations of a model; [names] is empty for a model loaded without a file. */
class Animator(private val names: List<String> = emptyList()) {
    val animationCount: Int get() = names.size

    /** Time each animation was last applied at, by index. */
    val appliedAt = mutableMapOf<Int, Float>()

    fun getAnimationName(animationIndex: Int): String = names[animationIndex]

    fun applyAnimation(animationIndex: Int, time: Float) {
        appliedAt[animationIndex] = time
    }

    fun updateBoneMatrices() {}
}
