// Stand-in for SceneView/Filament/kotlin-math: renders nothing in 3D. These libraries are not
// served by any registry here; this plain Kotlin keeps only the members the journey code calls.
// Nodes hold position, rotation and scale as plain state; see README.md.
package com.google.android.filament

/**
 * Unlike Filament, where Engine.create() builds an engine, this one is a plain constructible
 * class.
 */
class Engine

class MaterialInstance {
    fun setParameter(name: String, x: Float, y: Float, z: Float, w: Float) {}
}
