// Stand-in for SceneView/Filament/kotlin-math: renders nothing in 3D. These libraries are not
// served by any registry here; this plain Kotlin keeps only the members the journey code calls.
// Nodes hold position, rotation and scale as plain state; see README.md.
package io.github.sceneview

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyKey
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import com.google.android.filament.Engine
import io.github.sceneview.loaders.EnvironmentLoader
import io.github.sceneview.loaders.ModelLoader
import io.github.sceneview.node.CameraNode
import io.github.sceneview.node.LightNode
import io.github.sceneview.node.Node

/** The child nodes a [Scene] shows, for checking them. */
val SceneNodes = SemanticsPropertyKey<List<Node>>("SceneNodes")
var SemanticsPropertyReceiver.sceneNodes by SceneNodes

/** A plain surface holding [childNodes]; draws nothing of them. */
@Composable
fun Scene(
    modifier: Modifier = Modifier,
    engine: Engine = rememberEngine(),
    modelLoader: ModelLoader = rememberModelLoader(engine),
    childNodes: List<Node> = emptyList(),
    cameraNode: CameraNode = rememberCameraNode(engine),
    mainLightNode: LightNode? = rememberMainLightNode(engine)
) {
    // Only exposes childNodes to semantics; SceneView's Scene renders the nodes.
    Box(modifier.semantics { sceneNodes = childNodes })
}

@Composable
fun rememberEngine(): Engine = remember { Engine() }

@Composable
fun rememberModelLoader(engine: Engine): ModelLoader = remember(engine) { ModelLoader(engine) }

@Composable
fun rememberEnvironmentLoader(engine: Engine): EnvironmentLoader = remember(engine) { EnvironmentLoader(engine) }

@Composable
fun rememberCameraNode(engine: Engine, apply: CameraNode.() -> Unit = {}): CameraNode =
    remember(engine) { CameraNode().apply(apply) }

@Composable
fun rememberMainLightNode(engine: Engine, apply: LightNode.() -> Unit = {}): LightNode =
    remember(engine) { LightNode().apply(apply) }
