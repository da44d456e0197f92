/*
 * Renders a seeded 3D journey board in SceneView and animates it from the step, stage and fight
 * inputs passed in. Two seeded random sequences fix the stone positions and the number of path
 * tiles in each gap. Every placement reads those stones: the static nodes, the character's walk,
 * the direction arrow, the enemy's post and the hero's fight route. Each animation runs in its own
 * LaunchedEffect keyed on the inputs it reacts to, so a change to currentStep, enemyLevel,
 * isGameOver or heroAnimating cancels the matching coroutine and restarts it from the top. The
 * shared camera node either follows the character from behind (auto) or orbits it by distance,
 * rotation and height set from the overlay buttons (manual).
 */
package com.example.wordplay.ui.journey

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.settings.GameSettingsRepository
import dev.romainguy.kotlin.math.Float3
import io.github.sceneview.Scene
import io.github.sceneview.node.CameraNode
import io.github.sceneview.node.ModelNode
import io.github.sceneview.node.Node
import io.github.sceneview.rememberCameraNode
import io.github.sceneview.rememberEngine
import io.github.sceneview.rememberEnvironmentLoader
import io.github.sceneview.rememberMainLightNode
import io.github.sceneview.rememberModelLoader
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest

/**
 * Log tag for every diagnostic message in this file.
 */
private const val TAG = "Journey3DBoard"

/**
 * Returns the index of the first animation whose name equals name ignoring case, else the first
 * whose name merely contains it, else -1. An exact match beats an earlier partial one: with names
 * ["Walking", "Walk"], searching "Walk" returns 1, not 0. A node without an animator reports a
 * count of 0 and gets -1. An exception while reading names is logged and also yields -1, so every
 * caller only needs to check for a negative result.
 */
private fun findAnimationIndex(node: ModelNode, name: String): Int {
    return try {
        val count = node.animator?.animationCount ?: 0
        // First pass: exact case-insensitive match
        for (i in 0 until count) {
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
    // Callers run this before every playAnimation to clear the previous clip, so it must never
    // throw; any failure leaves the node as it was.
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
        // Bone matrices are recomputed after the reset so the skinned mesh shows the time-zero
        // pose before the next clip starts.
        node.animator?.updateBoneMatrices()
    } catch (_: Exception) {}
}

/**
 * Prefers a clip named like "Walk", then falls back by position: a rig of five unnamed-walk clips
 * gives 1, a rig with one clip gives 0, and a rig with none gives -1, which callers skip.
 */
private fun findWalkAnimation(node: ModelNode): Int {
    val index = findAnimationIndex(node, "Walk")
    if (index >= 0) return index
    // Fall back to index 1 when there are at least two animations, else index 0
    return if ((node.animator?.animationCount ?: 0) >= 2) 1 else 
        if ((node.animator?.animationCount ?: 0) > 0) 0 else -1
}

/**
 * The first clip is the fallback, so -1 comes back only when the rig reports no animations at all.
 */
private fun findIdleAnimation(node: ModelNode): Int {
    val index = findAnimationIndex(node, "Idle")
    if (index >= 0) return index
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
    // Each search runs both the exact and the contains pass before the next name is tried, so the
    // name order sets the priority.
    val dancingIndex = findAnimationIndex(node, "Dancing")
    if (dancingIndex >= 0) return dancingIndex
    // Lower-case "dance" is not a substring of "Dancing", so this third search catches names such
    // as "Dance" or "HipHopDance" that the earlier two miss.
    val danceIndex = findAnimationIndex(node, "dance")
    if (danceIndex >= 0) return danceIndex
    // Fall back to index 2 when there are at least three animations
    return if ((node.animator?.animationCount ?: 0) >= 3) 2 else -1
}

/**
 * 3D journey board rendered with SceneView: stones and paths along the track,
 * the player's character, an enemy and hero fight sequence, and camera controls.
 */
@Composable
fun Journey3DBoard(
    stepCount: Int,
    currentStep: Int,
    isStageDone: Boolean,
    seed: Int,
    isMoving: Boolean,
    enemyLevel: Int = 0,
    // While true, the hero plays its fight sequence against the enemy
    heroAnimating: Boolean = false,
    isGameOver: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The engine and model loader are remembered across recompositions; every ModelNode below is
    // created through this loader and handed to the same Scene.
    val engine = rememberEngine()
    val modelLoader = rememberModelLoader(engine)
    rememberEnvironmentLoader(engine)

    val context = LocalContext.current

    // Create light node for 3D scene lighting
    val mainLightNode = rememberMainLightNode(engine) {
        intensity = 250_000.0f
    }

    // Built once with the application context rather than the composable's own context.
    val settingsRepository = remember {
        GameSettingsRepository(context.applicationContext)
    }
    // Character model file name (changeable via settings)
    var characterFile by remember { mutableStateOf("1. Aj/Aj.glb") }
    // Collects for as long as the board stays composed. Each emitted settings value replaces
    // characterFile, and because characterFile keys the character's remember, a new model is
    // loaded and the old node drops out of the scene list.
    LaunchedEffect(Unit) {
        settingsRepository.gameSettings.collectLatest { settings ->
            characterFile = settings.journeyCharacterName
        }
    }

    // Random path count (3-8) between consecutive stones
    val pathCounts = remember(stepCount, seed) {
        // A fixed seed always yields the same counts, and the different seed formula keeps this
        // sequence apart from the stones' one. nextInt(3, 9) excludes 9, giving 3 to 8. There is
        // one count per gap: stepCount 4 gives three counts, and stepCount 0 or 1 gives an empty
        // list.
        val rng = Random(seed * 17 + 3)
        (0 until maxOf(stepCount - 1, 0)).map { rng.nextInt(3, 9) }
    }

    // Stones zig-zag across three lanes; the gap along z grows with the path count
    val stones = remember(stepCount, seed, pathCounts) {
        // Lanes follow i % 3: stone 0 lands in x [-3.5, -2.5), stone 1 in [-0.5, 0.5), stone 2 in
        // [2.5, 3.5), then the pattern repeats. After each stone, z grows by (count + 1) * 2.1.
        // With pathCounts[0] = 3, stone 1 sits 8.4 units further along z, which leaves about 2.1
        // units along z between neighbouring tiles.
        val rng = Random(seed * 13 + 7)
        var z = 0f
        (0 until stepCount).map { i ->
            val x = when (i % 3) {
                0 -> rng.nextFloat() * 1.0f - 3.5f
                1 -> rng.nextFloat() * 1.0f - 0.5f
                else -> rng.nextFloat() * 1.0f + 2.5f
            }
            val pos = Float3(x, 0f, z)
            // The last stone has no gap after it, so z is not advanced past it.
            if (i < pathCounts.size) {
                z += (pathCounts[i] + 1) * 2.1f
            }
            pos
        }
    }

    // Build static 3D scene nodes (ground, stones, paths, chest)
    val staticNodes = remember(stepCount, seed, stones, pathCounts) {
        // One try covers the whole build: if any model fails to load, the error is logged and the
        // list holds only the nodes added before the failure.
        val list = mutableListOf<ModelNode>()
        try {
            val groundInstance = modelLoader.createModelInstance("models/ground.glb")
            val groundNode = ModelNode(
                modelInstance = groundInstance,
                scaleToUnits = 200.0f
            ).apply {
                // Dropped slightly below y = 0, where the stones and path tiles sit.
                position = Float3(0f, -0.1f, 0f)
            }
            // Tint the ground; materials that reject the parameter are skipped
            try {
                // The four floats are an RGBA base colour factor. Each material is tried on its
                // own, so one material rejecting the parameter does not stop the rest from being
                // tinted.
                groundNode.materialInstances.forEach { instances ->
                    instances.forEach { material ->
                        try {
                            material.setParameter("baseColorFactor", 0.93f, 0.88f, 0.75f, 1.0f)
                        } catch (e: Exception) {
                        }
                    }
                }
            } catch (e: Exception) {
            }
            list += groundNode

            // Stones at each path point — unique model instance per stone
            stones.forEach { pos ->
                val stoneInstance = modelLoader.createModelInstance("models/track/stone.glb")
                val stoneNode = ModelNode(
                    modelInstance = stoneInstance,
                    scaleToUnits = 1.2f
                ).apply {
                    position = pos
                }
                list += stoneNode
            }

            // Paths between consecutive stones (straight lines, random count each)
            for (i in 0 until stones.size - 1) {
                val from = stones[i]
                val to = stones[i + 1]
                val count = pathCounts[i]
                for (k in 1..count) {
                    // t runs strictly between 0 and 1: with count 3 it takes 0.25, 0.5 and 0.75,
                    // so tiles split the gap evenly and never overlap either stone.
                    val t = k.toFloat() / (count + 1)
                    val pathInstance = modelLoader.createModelInstance("models/track/path.glb")
                    val pathNode = ModelNode(
                        modelInstance = pathInstance,
                        scaleToUnits = 0.5f
                    ).apply {
                        position = Float3(
                            from.x + (to.x - from.x) * t,
                            0f,
                            from.z + (to.z - from.z) * t
                        )
                    }
                    list += pathNode
                }
            }

            // Chest placed past the last stone
            if (stones.isNotEmpty()) {
                val chestInstance = modelLoader.createModelInstance("models/chest.glb")
                val chestNode = ModelNode(
                    modelInstance = chestInstance,
                    scaleToUnits = 3.0f
                ).apply {
                    // Offset 3 units along +z from the last stone, not along the direction of the
                    // last segment.
                    position = Float3(
                        stones.last().x,
                        0f,
                        stones.last().z + 3f
                    )
                }
                list += chestNode
            }
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load static models", e)
        }
        list.toList()
    }

    // Direction arrow indicator
    val arrowNode = remember(seed) {
        // Keyed only on seed. A load failure gives null, and every use of arrowNode checks for
        // that.
        try {
            val arrowInstance = modelLoader.createModelInstance("models/track/arrow.glb")
            ModelNode(
                modelInstance = arrowInstance,
                autoAnimate = false,
                scaleToUnits = 0.6f
            )
        } catch (e: Exception) {
            Log.w(TAG, "Could not load arrow", e)
            null
        }
    }

    // Character node, reloaded when the selected model changes
    val characterNode = remember(characterFile, seed) {
        // Keyed on characterFile and seed. The stones are read only at creation, so the start
        // position and facing come from the layout current at that moment.
        try {
            val assetPath = "models/characters/$characterFile"
            Log.d(TAG, "Loading character: $assetPath")
            val instance = modelLoader.createModelInstance(assetPath)
            val node = ModelNode(modelInstance = instance, autoAnimate = false, scaleToUnits = 0.015f).apply {
                val startPos = if (stones.isNotEmpty()) stones[0] else Float3(0f, 0f, 0f)
                // y 0.05 sets the character just above the stone; every later placement of the
                // character, enemy and hero on the board uses the same height.
                position = Float3(startPos.x, 0.05f, startPos.z)
                if (stones.size > 1) {
                    val dx = stones[1].x - startPos.x
                    val dz = stones[1].z - startPos.z
                    // atan2(dx, dz) gives the yaw measured from +z toward +x: a next stone
                    // straight ahead along +z gives 0°, and one directly along +x gives 90°. The
                    // arrow, the walk and the enemy and hero facing all use this same formula.
                    val angleDeg = Math.toDegrees(atan2(dx.toDouble(), dz.toDouble())).toFloat()
                    rotation = Float3(0f, angleDeg, 0f)
                }
            }
            // Start with no animation (will be set in LaunchedEffect)
            stopAllAnimations(node)
            node
        } catch (e: Exception) {
            Log.e(TAG, "Failed to load character: $characterFile", e)
            null
        }
    }

    // ===== CAMERA SETUP =====
    // Camera starts 5 units behind the first stone, facing the next one, looking at the character
    val cameraNode = rememberCameraNode(engine) {
        // This block runs once, when the camera node is created. With the first stone at (0, 0, 0)
        // and the next at (0, 0, 8.4), the camera sits at (0, 2.5, -5) and looks at (0, 0.8, 0).
        val initStone = if (stones.isNotEmpty()) stones[0] else Float3(0f, 0f, 0f)
        // Get direction toward next stone to position camera along the board
        val nextStone = if (stones.size > 1) stones[1] else initStone
        val dx = nextStone.x - initStone.x
        val dz = nextStone.z - initStone.z
        // The lower bound prevents a division by zero for a single stone: dx and dz are then 0,
        // both offsets become 0, and the camera sits straight above the stone looking down.
        val dist = sqrt(dx * dx + dz * dz).coerceAtLeast(0.01f)
        position = Float3(
            initStone.x - (dx / dist) * 5f,
            2.5f,
            initStone.z - (dz / dist) * 5f
        )
        lookAt(Float3(initStone.x, 0.8f, initStone.z))
    }

    // Log available animations on the character for debugging
    LaunchedEffect(characterNode) {
        // Keyed on the node, so the listing and the reset to idle run again whenever a new
        // character model replaces the old one.
        val node = characterNode ?: return@LaunchedEffect
        try {
            val animCount = node.animator?.animationCount ?: 0
            Log.d(TAG, "Character '$characterFile' has $animCount animations:")
            for (i in 0 until animCount) {
                Log.d(TAG, "  [$i] = ${node.animator?.getAnimationName(i)}")
            }
        } catch (e: Exception) {
            // The listing is only diagnostic
        }

        // Stop all animations first, then start idle
        stopAllAnimations(node)
        val idleIdx = findIdleAnimation(node)
        Log.d(TAG, "Initial idle -> index $idleIdx")

        // Play idle animation on startup (looping, normal speed)
        if (idleIdx >= 0) {
            try {
                node.playAnimation(idleIdx, loop = true)
            } catch (e: Exception) {
            }
        }
    }

    // Helper function to position the camera along the board.
    // Camera follows from behind the character: currentPos - direction * distance
    fun positionAutoCamera(camera: CameraNode, currentPos: Float3, dx: Float, dz: Float) {
        // Puts the camera 7 units behind currentPos along the normalised travel direction. For
        // example, currentPos (0, 0, 0) with dx 3 and dz 4 normalises to (0.6, 0.8) and puts the
        // camera at (-4.2, 2.5, -5.6). A zero direction leaves the camera directly above the
        // point.
        val dirLen = sqrt(dx * dx + dz * dz).coerceAtLeast(0.01f)
        val nx = dx / dirLen
        val nz = dz / dirLen
        val camDist = 7f  // close camera
        camera.position = Float3(
            currentPos.x - nx * camDist,
            2.5f,
            currentPos.z - nz * camDist
        )
        camera.lookAt(Float3(currentPos.x, 0.8f, currentPos.z))
    }

    // ===== MANUAL CAMERA CONTROL =====
    // User can tap the control buttons to move the camera; any walk returns to the auto camera
    var cameraDistance by remember { mutableStateOf(7f) }  // distance from character to camera (close)
    var cameraRotationY by remember { mutableStateOf(0f) }  // rotation around Y axis in degrees
    var cameraHeight by remember { mutableStateOf(2.5f) }  // y height
    // While true, changes to the three values above move the camera through the effect further
    // down, and the auto placements in the walk effect are skipped.
    var manualControlActive by remember { mutableStateOf(false) }

    // ===== SMOOTH CHARACTER MOVEMENT + AUTO-CAMERA =====
    var prevStep by remember { mutableStateOf(currentStep) }

    // Helper function to position the camera using current distance and height settings
    fun positionCamera(character: ModelNode?, camera: CameraNode) {
        // Orbits using cos for x and sin for z: rotation 0 puts the camera on the +x side of the
        // character, and 90 puts it on the +z side. Distance 7 with rotation 90 gives an offset of
        // (0, 7). Without a character, the orbit centres on the origin.
        val charPos = character?.position ?: Float3(0f, 0f, 0f)
        val radAngle = Math.toRadians(cameraRotationY.toDouble()).toFloat()
        val offsetX = cos(radAngle.toDouble()).toFloat() * cameraDistance
        val offsetZ = sin(radAngle.toDouble()).toFloat() * cameraDistance

        camera.position = Float3(
            charPos.x + offsetX,
            cameraHeight,
            charPos.z + offsetZ
        )
        camera.lookAt(Float3(charPos.x, 0.8f, charPos.z))
    }

    // Init camera params (distance, height, rotY) from current auto-camera position
    fun initManualFromAuto(character: ModelNode?, camera: CameraNode) {
        // Inverts positionCamera. atan2(dz, dx) matches the cos/sin used there, so the current
        // view converts to the same angle, height and distance.
        val charPos = character?.position ?: Float3(0f, 0f, 0f)
        val dx = camera.position.x - charPos.x
        val dz = camera.position.z - charPos.z
        // The floor of 5 means a camera nearer than 5 units is treated as 5 away; the first manual
        // change then moves it out to that distance.
        val dist = maxOf(sqrt(dx * dx + dz * dz), 5f)
        // Setting these values restarts the manual-camera effect, but that effect moves the camera
        // only while manualControlActive is true, so syncing after a walk leaves the auto view
        // untouched.
        cameraDistance = dist
        cameraRotationY = Math.toDegrees(atan2(dz.toDouble(), dx.toDouble())).toFloat()
        cameraHeight = camera.position.y
    }

    // Place the arrow a little ahead of the current stone, pointing to the next one
    fun updateArrowPosition(arrow: ModelNode?, stones: List<Float3>, step: Int) {
        if (arrow == null || stones.isEmpty()) return
        // A step past the end is clamped onto the last stone. There the next point equals pos, the
        // length falls back to 0.01, and the arrow sits on the stone with yaw 0.
        val idx = step.coerceIn(0, stones.size - 1)
        val pos = stones[idx]
        val next = if (idx < stones.size - 1) stones[idx + 1] else pos
        val dxArr = next.x - pos.x
        val dzArr = next.z - pos.z
        val lenArr = sqrt(dxArr * dxArr + dzArr * dzArr).coerceAtLeast(0.01f)
        // Placed 1.5 units toward the next stone. Stones at (0, 0, 0) and (0, 0, 8.4) put the
        // arrow at (0, 0.05, 1.5) with yaw 0.
        arrow.position = Float3(
            pos.x + dxArr / lenArr * 1.5f,
            0.05f,
            pos.z + dzArr / lenArr * 1.5f
        )
        arrow.rotation = Float3(0f, Math.toDegrees(atan2(dxArr.toDouble(), dzArr.toDouble())).toFloat(), 0f)
    }

    // Walk the character forward from the previous stone to the current one, with the
    // camera following. Other step changes snap the character straight to its stone.
    LaunchedEffect(currentStep) {
        // A new currentStep cancels an unfinished walk. prevStep is only written at the end of a
        // walk or snap, so after a cancel it still names the stone the walk left from.
        val cNode = characterNode ?: return@LaunchedEffect
        if (stones.isEmpty()) return@LaunchedEffect
        val step = currentStep

        // Only a forward move between valid stones is animated. For example, 2 → 3 walks, 3 → 1
        // snaps, and an equal step (the first launch) does nothing.
        if (step <= prevStep || step >= stones.size || prevStep >= stones.size) {
            if (step != prevStep) {
                // A step beyond the board snaps the character to the last stone.
                val target = if (step < stones.size) stones[step] else stones.last()
                cNode.position = Float3(target.x, 0.05f, target.z)
                if (!manualControlActive) {
                    val nextPos = if (step < stones.size - 1) stones[step + 1] else target
                    positionAutoCamera(cameraNode, target, nextPos.x - target.x, nextPos.z - target.z)
                }
                prevStep = step
                updateArrowPosition(arrowNode, stones, step)
            }
            return@LaunchedEffect
        }

        // Both indices are in range here, because every out-of-range case returned above.
        val fromPos = stones[prevStep]
        val toPos = stones[step]
                val moveDx = toPos.x - fromPos.x
                val moveDz = toPos.z - fromPos.z
                cNode.rotation = Float3(0f, Math.toDegrees(atan2(moveDx.toDouble(), moveDz.toDouble())).toFloat(), 0f)
                stopAllAnimations(cNode)
        // Walk animation while moving to the stone
        val moveAnim = findWalkAnimation(cNode)
        if (moveAnim >= 0) cNode.playAnimation(moveAnim, loop = true)
                // The distance is used only to normalise the camera's trailing offset; the lower
                // bound guards two stones at the same spot.
                val dist = sqrt(moveDx * moveDx + moveDz * moveDz).coerceAtLeast(0.01f)
        // Disable manual control during movement so camera follows
        val wasManual = manualControlActive
        manualControlActive = false

        // The camera's start position is captured once and used for every blend frame.
        val cameraStartX = cameraNode.position.x; val cameraStartY = cameraNode.position.y; val cameraStartZ = cameraNode.position.z
        // 60 frames of 20 ms each take about 1.2 s. t runs from 1/60 up to exactly 1, so the final
        // frame lands on toPos.
        repeat(60) {
            val t = (it + 1).toFloat() / 60
            val curX = fromPos.x + moveDx * t; val curZ = fromPos.z + moveDz * t
            cNode.position = Float3(curX, 0.05f, curZ)
            // Same trailing rule as positionAutoCamera: 7 units behind along the travel direction.
            val camTargetX = curX - (moveDx / dist) * 7f; val camTargetZ = curZ - (moveDz / dist) * 7f
            // bt goes from 1/40 to 1 over frames 0..39, so when the plain auto placement takes
            // over at frame 40 the camera is already at its target.
            if (wasManual && it < 40) {
                // Blend from manual camera to auto camera over first 2/3
                val bt = (it + 1).toFloat() / 40f
                cameraNode.position = Float3(
                    cameraStartX + (camTargetX - cameraStartX) * bt,
                    cameraStartY + (2.5f - cameraStartY) * bt,
                    cameraStartZ + (camTargetZ - cameraStartZ) * bt
                )
            } else {
                cameraNode.position = Float3(camTargetX, 2.5f, camTargetZ)
            }
            cameraNode.lookAt(Float3(curX, 0.8f, curZ))
            delay(20)
        }

        // Return to idle after the walk and face the next stone
        stopAllAnimations(cNode)
        val idleIdx = findIdleAnimation(cNode)
        if (idleIdx >= 0) cNode.playAnimation(idleIdx, loop = true)
        // On the last stone there is no next stone, so the character keeps its walking heading.
        if (step < stones.size - 1) {
            val nextPos = stones[step + 1]; val currentPos = stones[step]
            cNode.rotation = Float3(0f, Math.toDegrees(atan2((nextPos.x - currentPos.x).toDouble(), (nextPos.z - currentPos.z).toDouble())).toFloat(), 0f)
        }
        // manualControlActive was cleared at the start of the walk, so this runs unless a button
        // switched manual mode back on during the walk.
        if (!manualControlActive) positionAutoCamera(cameraNode, stones[step], moveDx, moveDz)
        // Syncs the manual values to the resting camera, so the next button press starts from this
        // view.
        initManualFromAuto(cNode, cameraNode)
        prevStep = step
        updateArrowPosition(arrowNode, stones, step)
    }

    // Snap character position and camera to the current stone on first composition
    LaunchedEffect(Unit) {
        // Runs once, on first composition, with the stones and character from that moment. The
        // camera is placed even when the character failed to load.
        if (stones.isEmpty() || currentStep >= stones.size) return@LaunchedEffect
        val pos = stones[currentStep]
        characterNode?.position = Float3(pos.x, 0.05f, pos.z)
        val nextPos = if (currentStep < stones.size - 1) stones[currentStep + 1] else pos
        val dx = nextPos.x - pos.x; val dz = nextPos.z - pos.z
        positionAutoCamera(cameraNode, pos, dx, dz)
    }

    // Enemy model, kept hidden below the board until needed
    val enemyNode = remember(seed) {
        try {
            Log.d(TAG, "Loading enemy model from: models/characters/Enemies/1.Threon/Threon.glb")
            val instance = modelLoader.createModelInstance("models/characters/Enemies/1.Threon/Threon.glb")
            val node = ModelNode(modelInstance = instance, autoAnimate = false, scaleToUnits = 0.015f)
            node.position = Float3(0f, -100f, 0f)
            Log.d(TAG, "Enemy loaded OK! Animations: ${node.animator?.animationCount}")
            node
        } catch (e: Exception) {
            Log.e(TAG, "Could not load enemy: ${e.message}", e)
            null
        }
    }

    // Hero model, kept hidden below the board until needed
    val heroNode = remember(seed) {
        try {
            Log.d(TAG, "Loading hero model from: models/characters/Heroes/1.Maria/Maria.glb")
            val instance = modelLoader.createModelInstance("models/characters/Heroes/1.Maria/Maria.glb")
            val node = ModelNode(modelInstance = instance, autoAnimate = false, scaleToUnits = 0.015f)
            node.position = Float3(0f, -100f, 0f)
            Log.d(TAG, "Hero loaded OK! Animations: ${node.animator?.animationCount}")
            node
        } catch (e: Exception) {
            Log.e(TAG, "Could not load hero: ${e.message}", e)
            null
        }
    }

    // Enemy stands on the next stone, scaled by its level. It taunts while the game
    // runs; on game over it runs at the character, attacks and the character dies.
    LaunchedEffect(enemyLevel, currentStep, isGameOver, heroAnimating) {
        // Keyed on four inputs; a change to any of them cancels the taunt loop or attack in
        // progress and re-places the enemy from scratch.
        if (enemyNode == null || stones.isEmpty()) return@LaunchedEffect
        // Level 0 means no enemy, so it is parked out of view.
        if (enemyLevel == 0) {
            enemyNode.position = Float3(0f, -100f, 0f)
            return@LaunchedEffect
        }
        // While the hero sequence runs, that effect alone drives the enemy's position, scale and
        // clips.
        if (heroAnimating) return@LaunchedEffect

        // The enemy stands one stone ahead of the character, capped at the last stone. On the last
        // step it shares the character's stone, and the facing angle becomes atan2(0, 0) = 0.
        val enemyPos = stones[(currentStep + 1).coerceAtMost(stones.size - 1)]
        // The level sets a uniform scale: level 3 gives 3 on every axis.
        val scale = enemyLevel.toFloat()
        enemyNode.scale = Float3(scale)
        val characterPos = stones[currentStep]
        val angle = Math.toDegrees(atan2((characterPos.x - enemyPos.x).toDouble(), (characterPos.z - enemyPos.z).toDouble())).toFloat()
        enemyNode.rotation = Float3(0f, angle, 0f)
        enemyNode.position = Float3(enemyPos.x, 0.05f, enemyPos.z)
        Log.d(TAG, "Enemy level=$enemyLevel, scale=$scale, gameOver=$isGameOver")

        if (!isGameOver) {
            var idleIdx = findAnimationIndex(enemyNode, "Idle")
            // A rig without an "Idle" clip falls back to clip 0.
            if (idleIdx < 0) idleIdx = 0
            val taunts = listOf("Threatening", "StandingTauntBattlecry", "StandingTauntChestThump")
            stopAllAnimations(enemyNode)
            enemyNode.playAnimation(idleIdx, loop = true)
            // Hold the enemy on its stone and play a random taunt every 3 seconds
            var elapsed = 0
            // This loop never ends on its own; it stops only when a key change or leaving
            // composition cancels the effect. The game-over code below is therefore reached only
            // when isGameOver is true.
            while (true) {
                // Rewriting the position every 50 ms holds the enemy on its stone.
                enemyNode.position = Float3(enemyPos.x, 0.05f, enemyPos.z)
                delay(50)
                elapsed += 50
                // Counts only the loop's own delays, so about 3 s of idle pass before each taunt.
                // A taunt plays for 40 × 50 ms = 2 s before idle resumes. If the randomly picked
                // name is missing from the rig, nothing plays, but the counter still resets.
                if (elapsed >= 3000) {
                    val tauntIdx = findAnimationIndex(enemyNode, taunts.random())
                    if (tauntIdx >= 0) {
                        stopAllAnimations(enemyNode)
                        enemyNode.playAnimation(tauntIdx, loop = false)
                        repeat(40) {
                            enemyNode.position = Float3(enemyPos.x, 0.05f, enemyPos.z)
                            delay(50)
                        }
                        stopAllAnimations(enemyNode)
                        enemyNode.playAnimation(idleIdx, loop = true)
                    }
                    elapsed = 0
                }
            }
        }

        val runIdx = findAnimationIndex(enemyNode, "SwordAndShieldRun").let { if (it < 0) 0 else it }
        stopAllAnimations(enemyNode)
        enemyNode.playAnimation(runIdx, loop = true)
        // Run along the path up to the last path tile before the character's stone
        val count = if (currentStep > 0 && currentStep - 1 < pathCounts.size) pathCounts[currentStep - 1] else 3
        val frac = count.toFloat() / (count + 1)
        val targetX = enemyPos.x + (characterPos.x - enemyPos.x) * frac
        val targetZ = enemyPos.z + (characterPos.z - enemyPos.z) * frac
        // The run takes 40 frames of 40 ms, about 1.6 s, and ends exactly at the target because t
        // reaches 1.
        for (i in 1..40) {
            val t = i / 40f
            enemyNode.position = Float3(
                enemyPos.x + (targetX - enemyPos.x) * t,
                0.05f,
                enemyPos.z + (targetZ - enemyPos.z) * t
            )
            delay(40)
        }
        val attackIdx = findAnimationIndex(enemyNode, "Attack").let { if (it < 0) 0 else it }
        stopAllAnimations(enemyNode)
        enemyNode.playAnimation(attackIdx, loop = false)
        enemyNode.position = Float3(targetX, 0.05f, targetZ)
        // The attack clip gets 2 s before the character reacts.
        delay(2000)

        // The dying clip plays only if the rig has one; the character is then left in its last
        // pose, because the dance effect has already stopped for game over.
        if (characterNode != null) {
            val dyingIdx = findAnimationIndex(characterNode, "Dying")
            if (dyingIdx >= 0) {
                stopAllAnimations(characterNode)
                characterNode.playAnimation(dyingIdx, loop = false)
                delay(3000)
            }
        }

        val enemyIdle = findAnimationIndex(enemyNode, "Idle").let { if (it < 0) 0 else it }
        stopAllAnimations(enemyNode)
        enemyNode.playAnimation(enemyIdle, loop = true)
    }

    // Hero sequence: drop in next to the character, run to the enemy, hit it three
    // times (it shrinks after each hit and dies on the last), then fly away.
    LaunchedEffect(heroAnimating) {
        // Starts only when heroAnimating becomes true. Setting it back to false cancels the
        // sequence wherever it has reached.
        if (!heroAnimating || heroNode == null || enemyNode == null || stones.isEmpty()) return@LaunchedEffect

        val enemyPos = stones[(currentStep + 1).coerceAtMost(stones.size - 1)]
        val startPos = stones[currentStep]
        val angle = Math.toDegrees(atan2((enemyPos.x - startPos.x).toDouble(), (enemyPos.z - startPos.z).toDouble())).toFloat()
        // Uses the tile count of the gap between the character's stone and the enemy's, or 3 on
        // the last stone. With count 4 there are 5 segments: the hero lands at t = 0.2 (the first
        // tile) and fights from t = 0.8 (the last tile).
        val count = if (currentStep < pathCounts.size) pathCounts[currentStep] else 3
        val segments = (count + 1).toFloat()
        val nearT = 1.0f / segments
        val landX = startPos.x + (enemyPos.x - startPos.x) * nearT
        val landZ = startPos.z + (enemyPos.z - startPos.z) * nearT
        val farT = count / segments
        val fightX = startPos.x + (enemyPos.x - startPos.x) * farT
        val fightZ = startPos.z + (enemyPos.z - startPos.z) * farT

        heroNode.scale = Float3(2.0f)
        heroNode.rotation = Float3(0f, angle, 0f)
        // The hero starts 4 units above its landing tile, scaled to 2 and facing the enemy.
        heroNode.position = Float3(landX, 4.0f, landZ)
        delay(50)

        // Swing down onto the first path tile
        val swingIdx = findAnimationIndex(heroNode, "SwingToLand")
        if (swingIdx >= 0) {
            stopAllAnimations(heroNode)
            heroNode.playAnimation(swingIdx, loop = false)
        }
        for (i in 1..30) {
            // Drops 4/30 units per frame over 30 frames of 50 ms (1.5 s); at i = 30 the height is
            // exactly 0.05.
            heroNode.position = Float3(landX, 4.0f - i * 4.0f / 30.0f + 0.05f, landZ)
            delay(50)
        }
        heroNode.position = Float3(landX, 0.05f, landZ)
        // This idle index is reused between every later phase; when it is -1, the hero keeps
        // whatever clip it last played.
        val idleIdx = findAnimationIndex(heroNode, "Idle")
        if (idleIdx >= 0) {
            stopAllAnimations(heroNode)
            heroNode.playAnimation(idleIdx, loop = true)
        }
        delay(1000)

        // Run to the last path tile before the enemy
        val runIdx = findAnimationIndex(heroNode, "GreatSwordRun")
        if (runIdx >= 0) {
            stopAllAnimations(heroNode)
            heroNode.playAnimation(runIdx, loop = true)
        }
        // The hero runs from the landing tile to the fight tile in 40 frames of 40 ms.
        for (i in 1..40) {
            val t = i / 40.0f
            heroNode.position = Float3((fightX - landX) * t + landX, 0.05f, (fightZ - landZ) * t + landZ)
            delay(40)
        }
        if (idleIdx >= 0) {
            stopAllAnimations(heroNode)
            heroNode.playAnimation(idleIdx, loop = true)
        }
        // Rewriting the position for 30 frames of 50 ms pins the hero in place for about 1.5 s
        // before the attacks.
        repeat(30) {
            heroNode.position = Float3(fightX, 0.05f, fightZ)
            delay(50)
        }

        val attackIdx = findAnimationIndex(heroNode, "GreatSwordHighSpinAttack")
        // Starts from the scale the enemy effect set from the level. Level 4 goes 4 → 2 after the
        // first hit and 2 → 1 after the second; the third hit kills.
        var enemyScale = enemyNode.scale.x
        for (hit in 1..3) {
            if (attackIdx >= 0) {
                stopAllAnimations(heroNode)
                heroNode.playAnimation(attackIdx, loop = false)
            }
            repeat(30) {
                heroNode.position = Float3(fightX, 0.05f, fightZ)
                delay(50)
            }
            // Hits 1 and 2 halve the enemy and let it react; the hit count is fixed at 3
            // regardless of the level.
            if (hit < 3) {
                enemyScale /= 2.0f
                enemyNode.scale = Float3(enemyScale)
                val threatIdx = findAnimationIndex(enemyNode, "Threatening")
                if (threatIdx >= 0) {
                    stopAllAnimations(enemyNode)
                    enemyNode.playAnimation(threatIdx, loop = false)
                }
                delay(1000)
                val enemyIdle = findAnimationIndex(enemyNode, "Idle")
                if (enemyIdle >= 0) {
                    stopAllAnimations(enemyNode)
                    enemyNode.playAnimation(enemyIdle, loop = true)
                }
                if (idleIdx >= 0) {
                    stopAllAnimations(heroNode)
                    heroNode.playAnimation(idleIdx, loop = true)
                }
                repeat(20) {
                    heroNode.position = Float3(fightX, 0.05f, fightZ)
                    delay(50)
                }
            } else {
                val dyingIdx = findAnimationIndex(enemyNode, "WalkingToDying")
                if (dyingIdx >= 0) {
                    stopAllAnimations(enemyNode)
                    enemyNode.playAnimation(dyingIdx, loop = false)
                }
                // The dying clip gets 2.5 s with both figures pinned; the enemy is then hidden
                // below the board.
                repeat(50) {
                    enemyNode.position = Float3(enemyPos.x, 0.05f, enemyPos.z)
                    heroNode.position = Float3(fightX, 0.05f, fightZ)
                    delay(50)
                }
                stopAllAnimations(enemyNode)
                enemyNode.position = Float3(0f, -100f, 0f)
            }
        }

        // Run onto the enemy's stone
        if (runIdx >= 0) {
            stopAllAnimations(heroNode)
            heroNode.playAnimation(runIdx, loop = true)
        }
        // The hero crosses the last tiles onto the enemy's stone in 20 frames of 40 ms.
        for (i in 1..20) {
            val t = i / 20.0f
            heroNode.position = Float3((enemyPos.x - fightX) * t + fightX, 0.05f, (enemyPos.z - fightZ) * t + fightZ)
            delay(40)
        }
        if (idleIdx >= 0) {
            stopAllAnimations(heroNode)
            heroNode.playAnimation(idleIdx, loop = true)
        }
        delay(800)

        // Fly up while shrinking, then hide
        val hangIdx = findAnimationIndex(heroNode, "HangingIdle")
        if (hangIdx >= 0) {
            stopAllAnimations(heroNode)
            heroNode.playAnimation(hangIdx, loop = true)
        }
        // Rises 0.25 units per frame to 12.55 while the scale drops from 2 toward 0.05 at i = 50,
        // so the 0.01 floor is never reached in this loop.
        for (i in 1..50) {
            heroNode.position = Float3(enemyPos.x, 0.25f * i + 0.05f, enemyPos.z)
            heroNode.scale = Float3((2.0f - i / 50.0f * 1.95f).coerceAtLeast(0.01f))
            delay(40)
        }
        // Parked and shrunk; the next run sets the scale back to 2 before showing the hero again.
        heroNode.position = Float3(0f, -100f, 0f)
        heroNode.scale = Float3(0.01f)
    }

    // All nodes shown in the scene
    val allChildNodes = remember(staticNodes, characterNode, arrowNode, enemyNode, heroNode) {
        // Order: static nodes, then the character, arrow, enemy and hero, skipping any that failed
        // to load. A new list is built only when one of the remembered nodes is recreated.
        val list = mutableListOf<Node>()
        list.addAll(staticNodes)
        if (characterNode != null) list.add(characterNode)
        if (arrowNode != null) list.add(arrowNode)
        if (enemyNode != null) list.add(enemyNode)
        if (heroNode != null) list.add(heroNode)
        list.toList()
    }

    // Places the arrow when it is first created or the stones change; later step changes move it
    // from the walk effect.
    LaunchedEffect(arrowNode, stones) {
        updateArrowPosition(arrowNode, stones, currentStep)
    }

    // Auto-play dancing while idle: idle 4s → dancing 4s → idle 4s → dancing 4s ...
    LaunchedEffect(currentStep, characterNode, isGameOver) {
        // Keyed on currentStep, so every step change restarts the cycle, and the first dance comes
        // only after 4 s without a step change. On game over it returns at once and leaves the
        // character's clips alone.
        val cNode = characterNode ?: return@LaunchedEffect
        if (isGameOver) return@LaunchedEffect
        // Wait 4s before first dance
        delay(4000)
        while (true) {
            val danceIdx = findDancingAnimation(cNode)
            if (danceIdx >= 0) {
                stopAllAnimations(cNode)
                cNode.playAnimation(danceIdx, loop = true)
                delay(4000) // dance for 4s
                stopAllAnimations(cNode)
                val idleIdx = findIdleAnimation(cNode)
                if (idleIdx >= 0) cNode.playAnimation(idleIdx, loop = true)
            } else {
                // A rig with no dance clip is rechecked every 6 s (this 2 s plus the 4 s below).
                delay(2000)
            }
            delay(4000) // idle for 4s
        }
    }

    // Manual camera update when control active
    LaunchedEffect(cameraDistance, cameraRotationY, cameraHeight) {
        // Every button calls enterManual before changing a value, so the flag is already true when
        // this effect restarts.
        if (manualControlActive) {
            positionCamera(characterNode, cameraNode)
        }
    }

    // Board with a gradient background in the lesson theme's colours
    Column(modifier = modifier) {
        val boardShape = RoundedCornerShape(16.dp)
        val theme = themeDecorFor(seed)
        // weight(1f) gives the board all the height the control row below does not use.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(boardShape)
                .background(
                    Brush.verticalGradient(
                        0.00f to theme.edgeColor.copy(alpha = 0.85f),
                        0.18f to theme.floorColor.copy(alpha = 0.70f),
                        0.32f to theme.floorColor.copy(alpha = 0.35f),
                        0.45f to Color.White.copy(alpha = 0.15f)
                    )
                ),
            contentAlignment = Alignment.TopStart
        ) {
            // The effects above move cameraNode and the nodes in allChildNodes directly; the Scene
            // shows those changes without any recomposition.
            Scene(
                modifier = Modifier.fillMaxSize(),
                engine = engine,
                modelLoader = modelLoader,
                childNodes = allChildNodes,
                cameraNode = cameraNode,
                mainLightNode = mainLightNode
            )
        }
        // Camera control overlay panel
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Compact controls in a box
            Row(
                modifier = Modifier
                    .background(Color(0xFF263238).copy(alpha = 0.9f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(6.dp)
            ) {
                // Switch to manual camera, starting from the current auto-camera view
                fun enterManual() {
                    // Syncs only on the switch into manual mode, so repeated presses build on the
                    // current manual values instead of resetting them.
                    if (!manualControlActive) {
                        initManualFromAuto(characterNode, cameraNode)
                        manualControlActive = true
                    }
                }

                // Zoom in (move closer)
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            enterManual()
                            // Each press moves the camera 1 unit closer, stopping at 3.
                            cameraDistance = (cameraDistance - 1f).coerceAtLeast(3f)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("+", fontSize = 14.sp, textAlign = TextAlign.Center)
                }
                // Camera up
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            enterManual()
                            cameraHeight = (cameraHeight + 1f).coerceAtMost(10f)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("▲", fontSize = 12.sp, textAlign = TextAlign.Center)
                }
                // Rotate left
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            enterManual()
                            // The angle is left unbounded; cos and sin in positionCamera accept
                            // any value.
                            cameraRotationY -= 30f
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("◀", fontSize = 12.sp, textAlign = TextAlign.Center)
                }
                // Rotate right
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            enterManual()
                            cameraRotationY += 30f
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("▶", fontSize = 12.sp, textAlign = TextAlign.Center)
                }
                // Camera down
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            enterManual()
                            // Each press lowers the camera 1 unit, stopping at 0.5.
                            cameraHeight = (cameraHeight - 1f).coerceAtLeast(0.5f)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("▼", fontSize = 12.sp, textAlign = TextAlign.Center)
                }
                // Zoom out (move further)
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.White)
                        .clickable {
                            enterManual()
                            // Each press moves the camera 1 unit further away, stopping at 15.
                            cameraDistance = (cameraDistance + 1f).coerceAtMost(15f)
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("−", fontSize = 14.sp, textAlign = TextAlign.Center)
                }
                // Back to the auto camera
                Box(
                    modifier = Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFFFCA28))
                        .clickable {
                            // Acts only when currentStep indexes a stone. The manual values are
                            // left as they are; the next manual press re-syncs them from the
                            // restored auto view through enterManual.
                            if (stones.isNotEmpty() && currentStep < stones.size) {
                                val pos = stones[currentStep]
                                val nextPos = if (currentStep < stones.size - 1) stones[currentStep + 1] else pos
                                manualControlActive = false
                                positionAutoCamera(cameraNode, pos, nextPos.x - pos.x, nextPos.z - pos.z)
                            }
                        },
                    contentAlignment = Alignment.Center
                ) {
                    Text("⟲", fontSize = 12.sp, textAlign = TextAlign.Center)
                }
            }
        }
    }
}
