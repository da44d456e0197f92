// Stand-in for SceneView/Filament/kotlin-math: renders nothing in 3D. These libraries are not
// served by any registry here; this plain Kotlin keeps only the members the journey code calls.
// Nodes hold position, rotation and scale as plain state; see README.md.
package io.github.sceneview.loaders

import com.google.android.filament.Engine
import com.google.android.filament.MaterialInstance
import com.google.android.filament.gltfio.Animator

/** A model instance named by its asset path; nothing is read from the file. */
class ModelInstance(val assetFileLocation: String) {
    val animator = Animator()
    val materialInstances: List<MaterialInstance> = listOf(MaterialInstance())
}

class ModelLoader(val engine: Engine) {
    /**
     * Any path works here; SceneView loads the asset.
     */
    fun createModelInstance(assetFileLocation: String): ModelInstance = ModelInstance(assetFileLocation)

    fun createInstancedModel(assetFileLocation: String, count: Int): List<ModelInstance> =
        List(count) { ModelInstance(assetFileLocation) }
}

class EnvironmentLoader(val engine: Engine)
