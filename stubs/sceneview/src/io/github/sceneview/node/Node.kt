// Stand-in for SceneView/Filament/kotlin-math: renders nothing in 3D. These libraries are not
// served by any registry here; this plain Kotlin keeps only the members the journey code calls.
// Nodes hold position, rotation and scale as plain state; see README.md.
package io.github.sceneview.node

import com.google.android.filament.MaterialInstance
import com.google.android.filament.gltfio.Animator
import dev.romainguy.kotlin.math.Float3
import io.github.sceneview.collision.Vector3
import io.github.sceneview.loaders.ModelInstance

open class Node {
    var position: Float3 = Float3()
    /** Euler angles in degrees. */
    var rotation: Float3 = Float3()
    var scale: Float3 = Float3(1f)
    /**
     * Here this ignores parent nodes; SceneView includes parent transforms.
     */
    val worldPosition: Float3 get() = position

    open fun destroy() {}
}

class ModelNode(
    val modelInstance: ModelInstance,
    val autoAnimate: Boolean = true,
    val scaleToUnits: Float? = null
) : Node() {
    val animator: Animator? get() = modelInstance.animator
    val materialInstances: List<List<MaterialInstance>> get() = listOf(modelInstance.materialInstances)

    fun playAnimation(animationIndex: Int, speed: Float = 1f, loop: Boolean = true) {}

    fun stopAnimation(animationIndex: Int) {}
}

class CameraNode : Node() {
    fun lookAt(targetWorldPosition: Float3) {}

    /** Nothing is projected without a renderer: the point comes back as NaN. */
    fun worldToScreenPoint(worldPoint: Vector3): Vector3 = Vector3(Float.NaN, Float.NaN, Float.NaN)
}

class LightNode : Node() {
    var intensity: Float = 0f
}
