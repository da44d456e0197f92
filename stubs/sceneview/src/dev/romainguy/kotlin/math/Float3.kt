// Stand-in for SceneView/Filament/kotlin-math: renders nothing in 3D. These libraries are not
// served by any registry here; this plain Kotlin keeps only the members the journey code calls.
// Nodes hold position, rotation and scale as plain state; see README.md.
package dev.romainguy.kotlin.math

data class Float3(var x: Float = 0f, var y: Float = 0f, var z: Float = 0f) {
    constructor(v: Float) : this(v, v, v)
}
