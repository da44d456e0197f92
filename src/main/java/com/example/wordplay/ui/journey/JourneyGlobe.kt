/*
 * Draws a lesson journey as a 3D globe: GlobeMath.fibonacciSpherePoints gives one stage direction
 * per point for the lesson count, and each stage is marked by a tinted stone and flag and joined
 * to the next by a row of small path pieces, with an arrow at the current stage and an avatar
 * standing on it. JourneyGlobe builds these nodes in keyed remember blocks, so they are rebuilt
 * when the stages, the completed set, the current stage or the walk target change, and passes them
 * to the SceneView Scene as one list. Camera azimuth, elevation and distance live in Compose
 * state, which drags, the zoom buttons and walks change, and positionCamera turns that state into
 * an orbit around the origin. A caller starts a walk by setting both walkFromStage and
 * walkToStage; the avatar then slerps between the two stages and onWalkFinished is called at the
 * end. A flat overlay projects stage numbers onto the screen, and a row of buttons below opens
 * unlocked lessons.
 */
package com.example.wordplay.ui.journey

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.gestures.detectDragGestures
import com.example.wordplay.settings.GameSettingsRepository
import dev.romainguy.kotlin.math.Float3
import io.github.sceneview.Scene
import io.github.sceneview.collision.Vector3
import io.github.sceneview.node.CameraNode
import io.github.sceneview.node.ModelNode
import io.github.sceneview.rememberCameraNode
import io.github.sceneview.rememberEngine
import io.github.sceneview.rememberEnvironmentLoader
import io.github.sceneview.rememberMainLightNode
import io.github.sceneview.rememberModelLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlin.math.atan2
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * RGBA factors in the 0..1 range, written to each material's baseColorFactor by tintNode. The
 * three STONE_* colors are shared by stones and flags.
 */
private val STONE_COMPLETED = floatArrayOf(0.85f, 0.58f, 0.0f,  1.0f)
private val STONE_CURRENT   = floatArrayOf(0.9f,  0.1f,  0.12f, 1.0f)
private val STONE_FUTURE    = floatArrayOf(0.45f, 0.45f, 0.48f, 1.0f)
private val PATH_COMPLETED  = floatArrayOf(1f, 0.85f, 0.3f, 1f)
private val PATH_FUTURE     = floatArrayOf(0.82f, 0.82f, 0.85f, 1f)

/**
 * One path piece: dir is its point on the arc, ahead is a point slightly further along the same
 * arc so the piece can face the direction of travel, and fromStage is the index of the stage the
 * segment starts at.
 */
private data class PathSpot(val dir: Vec3, val ahead: Vec3, val fromStage: Int)

/**
 * Writes the same color to every material instance of the node. A failure on one instance is
 * swallowed so the others still get tinted, and the outer catch leaves the node untinted rather
 * than aborting the caller's node building.
 */
private fun tintNode(node: ModelNode, rgba: FloatArray) {
    try {
        node.materialInstances.forEach { group ->
            group.forEach { mi ->
                try {
                    mi.setParameter("baseColorFactor", rgba[0], rgba[1], rgba[2], rgba[3])
                } catch (_: Exception) { }
            }
        }
    } catch (_: Exception) { }
}

/**
 * Only the stages of the lessons change the scene; completedLessons holds zero-based lesson
 * indices, the same indices used for stages and buttons.
 */
@Composable
fun JourneyGlobe(
    totalLessons: Int,
    completedLessons: Set<Int>,
    modifier: Modifier = Modifier,
    walkFromStage: Int? = null,
    walkToStage: Int? = null,
    onWalkFinished: () -> Unit = {},
    onLessonClick: (Int) -> Unit = {}
) {
    val engine = rememberEngine()
    val modelLoader = rememberModelLoader(engine)
    // The environment loader is created for the engine, but its result is not kept.
    rememberEnvironmentLoader(engine)
    val context = LocalContext.current

    val mainLightNode = rememberMainLightNode(engine) { intensity = 250_000f }

    // Uses the application context so the repository does not hold the activity. The character
    // file starts at a default and is replaced by every value the settings flow emits; changing it
    // rebuilds the avatar node.
    val settingsRepo = remember { GameSettingsRepository(context.applicationContext) }
    var characterFile by remember { mutableStateOf("1. Aj/Aj.glb") }
    LaunchedEffect(Unit) {
        settingsRepo.gameSettings.collectLatest { characterFile = it.journeyCharacterName }
    }

    val stages = remember(totalLessons) { GlobeMath.fibonacciSpherePoints(totalLessons) }
    // The first lesson not yet completed, or the last one if all are done. For example, 5 lessons
    // with {0, 1, 3} completed give 2, and all 5 completed give 4. Zero lessons give 0, which no
    // stage matches.
    val currentStageIdx = remember(totalLessons, completedLessons) {
        (0 until totalLessons).firstOrNull { it !in completedLessons } ?: (totalLessons - 1).coerceAtLeast(0)
    }

    // ── Globus ────────────────────────────────────────────────
    val globeNode = remember {
        // Not keyed, so the globe is loaded once. If loading throws, the error is logged and the
        // node is null, and allNodes leaves it out.
        try {
            ModelNode(
                modelInstance = modelLoader.createModelInstance(GLOBE_ASSET),
                scaleToUnits = GLOBE_FIT_UNITS
            ).apply { position = Float3(0f, 0f, 0f) }
        } catch (e: Exception) {
            Log.e(GLOBE_TAG, "Failed to load globe model", e)
            null
        }
    }

    // Indeks etapu, z którego wychodzi każdy segment ścieżki
    val pathStageIdx = remember(stages) { mutableListOf<Int>() }

    // ── Ścieżka bursztynowa ───────────────────────────────────
    val pathNodes = remember(stages, completedLessons, currentStageIdx, walkToStage) {
        // For each pair of neighbouring stages, the number of pieces is the angle between them
        // divided by 0.09, truncated and clamped to 4..9. For example, an angle of 0.5 gives 5
        // pieces at fractions 1/6 to 5/6. Dividing by steps + 1 keeps the pieces off both
        // endpoints, where the stones stand.
        val nodes = mutableListOf<ModelNode>()
        pathStageIdx.clear()
        try {
            val pts = mutableListOf<PathSpot>()
            for (i in 0 until stages.size - 1) {
                val a = stages[i]; val b = stages[i + 1]
                val steps = (GlobeMath.angleBetween(a, b) / 0.09f).toInt().coerceIn(4, 9)
                for (s in 1..steps) {
                    val f = s / (steps + 1).toFloat()
                    pts += PathSpot(
                        dir = GlobeMath.slerp(a, b, f),
                        ahead = GlobeMath.slerp(a, b, (f + 0.03f).coerceAtMost(1f)),
                        fromStage = i
                    )
                }
            }
            if (pts.isNotEmpty()) {
                // All path pieces share one instanced model. Instance idx belongs to spot idx, so
                // the order of pts matters here.
                val instances = modelLoader.createInstancedModel(PATH_GLB, pts.size)
                // During a walk the target stage counts as current, so the path and stones already
                // show the state after the walk.
                val curIdx = walkToStage ?: currentStageIdx
                for (idx in pts.indices) {
                    val spot = pts[idx]
                    pathStageIdx += spot.fromStage
                    nodes += ModelNode(
                        modelInstance = instances[idx],
                        scaleToUnits = PATH_SCALE
                    ).apply {
                        position = spot.dir.toPosition(GLOBE_RADIUS + PATH_LIFT)
                        rotation = GlobeMath.surfaceRotation(spot.dir, spot.ahead)
                    }.also { node ->
                        val col = if (spot.fromStage + 1 > curIdx && spot.fromStage !in completedLessons) PATH_FUTURE else PATH_COMPLETED
                        tintNode(node, col)
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(GLOBE_TAG, "Failed to build path nodes", e)
        }
        // Returns whatever was built before any exception, so a failure part way through leaves a
        // shorter path.
        nodes.toList()
    }

    // ── Kamienie + flagi + strzałka — WSZYSTKIE w jednej liście
    val stoneNodes = remember(stages, completedLessons, currentStageIdx, walkToStage) {
        val nodes = mutableListOf<ModelNode>()
        try {
            // Each stage faces the next stage, the last one faces the previous stage, and a single
            // stage gets a null look target.
            val stageRotations = stages.mapIndexed { i, _ ->
                val look = if (i + 1 < stages.size) stages[i + 1] else if (i - 1 >= 0) stages[i - 1] else null
                GlobeMath.surfaceRotation(stages[i], look)
            }
            val curIdx = walkToStage ?: currentStageIdx

            if (stages.isNotEmpty()) {
                val stoneInstances = modelLoader.createInstancedModel(STONE_GLB, stages.size)
                for (i in stages.indices) {
                    // The current check comes first, so once all lessons are completed the last
                    // stage is still red and not amber.
                    val col = when {
                        i == curIdx           -> STONE_CURRENT
                        i in completedLessons -> STONE_COMPLETED
                        else                  -> STONE_FUTURE
                    }
                    nodes += ModelNode(
                        modelInstance = stoneInstances[i],
                        scaleToUnits = STONE_SCALE
                    ).apply {
                        position = stages[i].toPosition(GLOBE_RADIUS + STONE_LIFT)
                        rotation = stageRotations[i]
                    }.also { tintNode(it, col) }
                }

                // Flags have their own try, so a missing flag model only logs a warning and keeps
                // the stones already added.
                try {
                    val flagInstances = modelLoader.createInstancedModel(FLAG_GLB, stages.size)
                    for (i in stages.indices) {
                        val col = when {
                            i == curIdx           -> STONE_CURRENT
                            i in completedLessons -> STONE_COMPLETED
                            else                  -> STONE_FUTURE
                        }
                        nodes += ModelNode(
                            modelInstance = flagInstances[i],
                            scaleToUnits = FLAG_SCALE
                        ).apply {
                            // FLAG_LIFT is zero, so flags sit exactly at GLOBE_RADIUS, below the
                            // stones at +0.04.
                            position = stages[i].toPosition(GLOBE_RADIUS + FLAG_LIFT)
                            rotation = stageRotations[i]
                        }.also { tintNode(it, col) }
                    }
                } catch (e: Exception) {
                    Log.w(GLOBE_TAG, "Missing flag model", e)
                }
            }

            // The arrow is only placed when a next stage exists, which also keeps curIdx + 1 in
            // range; the last stage and an empty list get no arrow.
            if (curIdx in 0..stages.size - 2) {
                try {
                    // The arrow starts from the rotation that faces the next stage. Adding 180 to
                    // the y angle turns it to face the other way around the surface normal axis.
                    val arrowRotation = GlobeMath.surfaceRotation(stages[curIdx], stages[curIdx + 1])
                    nodes += ModelNode(
                        modelInstance = modelLoader.createModelInstance(ARROW_GLB),
                        scaleToUnits = ARROW_SCALE
                    ).apply {
                        position = stages[curIdx].toPosition(GLOBE_RADIUS + 0.19f)
                        // Obracamy strzałkę o 180°
                        rotation = Float3(arrowRotation.x, arrowRotation.y + 180f, arrowRotation.z)
                    }
                } catch (e: Exception) {
                    Log.w(GLOBE_TAG, "Missing arrow model", e)
                }
            }
        } catch (e: Exception) {
            Log.e(GLOBE_TAG, "Failed to build surface nodes", e)
        }
        nodes.toList()
    }

    // ── Avatar ────────────────────────────────────────────────
    val avatarNode = remember(characterFile, stages) {
        // An avatar needs at least one stage to stand on.
        if (stages.isEmpty()) return@remember null
        try {
            ModelNode(
                modelInstance = modelLoader.createModelInstance("models/characters/$characterFile"),
                autoAnimate = false,
                scaleToUnits = AVATAR_SCALE
            ).apply {
                // The avatar is placed at the current stage only when it is created, because
                // currentStageIdx is not a key. After that, only the walk effect moves it.
                // autoAnimate is off, so the effects below choose which clip plays.
                val startDir = stages.getOrElse(currentStageIdx) { stages[0] }
                position = startDir.toPosition(GLOBE_RADIUS + AVATAR_LIFT)
                val look = if (currentStageIdx + 1 < stages.size) stages[currentStageIdx + 1] else null
                rotation = GlobeMath.surfaceRotation(startDir, look)
            }
        } catch (e: Exception) {
            Log.e(GLOBE_TAG, "Failed to load avatar $characterFile", e)
            null
        }
    }

    // ── Kamera ───────────────────────────────────────────────
    var azimuthDeg   by remember { mutableStateOf(0f) }
    var elevationDeg by remember { mutableStateOf(15f) }
    // The default distance is 9.84 × 1.15 ≈ 11.32 units from the origin. The zoom buttons keep it
    // between 5.41 and 24.6.
    val fitDist = GLOBE_FIT_UNITS * 1.15f
    var cameraDist    by remember { mutableStateOf(fitDist) }

    // This start position is replaced by positionCamera as soon as the effects or the overlay run.
    val cameraNode = rememberCameraNode(engine) {
        position = Float3(0f, 1.5f, fitDist)
        lookAt(Float3(0f, 0f, 0f))
    }

    // Runs again whenever azimuth, elevation or distance changes. The Unit effect below places the
    // camera once on first composition.
    LaunchedEffect(azimuthDeg, elevationDeg, cameraDist) {
        positionCamera(cameraNode, azimuthDeg, elevationDeg, cameraDist)
    }
    LaunchedEffect(Unit) {
        positionCamera(cameraNode, azimuthDeg, elevationDeg, cameraDist)
    }

    // ── Idle animation pod startup ────────────────────────────
    LaunchedEffect(avatarNode) {
        // Each new avatar node stops every clip and then loops its idle clip, if it has one.
        val node = avatarNode ?: return@LaunchedEffect
        stopAllAnimationsSafe(node)
        val idleIdx = findIdleAnim(node)
        if (idleIdx >= 0) {
            try { node.playAnimation(idleIdx, loop = true) } catch (_: Exception) {}
        }
    }

    // ── Animacja chodzenia ────────────────────────────────────
    LaunchedEffect(walkFromStage, walkToStage) {
        // A walk starts only when both indices are set. If either key changes during a walk,
        // Compose cancels this coroutine at its next delay and starts a new one, and
        // onWalkFinished is not called for the cancelled walk.
        val fromIdx = walkFromStage ?: return@LaunchedEffect
        val toIdx   = walkToStage   ?: return@LaunchedEffect
        // No avatar to walk, or an index outside the stages, still calls onWalkFinished, so the
        // caller is never left waiting for a walk that cannot happen.
        val node = avatarNode ?: return@LaunchedEffect onWalkFinished()
        if (fromIdx !in stages.indices || toIdx !in stages.indices) {
            onWalkFinished(); return@LaunchedEffect
        }

        val startDir = stages[fromIdx]
        val endDir   = stages[toIdx]

        // Obróć kamerę patrzącą z perspektywy podróży
        val mid = GlobeMath.slerp(startDir, endDir, 0.5f)
        // Reverses positionCamera for the midpoint of the walk, so the camera looks at it. For
        // example, a midpoint of (1, 0, 0) gives azimuth 90° and elevation 0°, which puts the
        // camera on the +x axis. The elevation is then clamped to -40..60°.
        azimuthDeg   = Math.toDegrees(atan2(mid.x.toDouble(), mid.z.toDouble())).toFloat()
        elevationDeg = Math.toDegrees(asin(mid.y.toDouble())).toFloat()
            .coerceIn(-40f, 60f)
        positionCamera(cameraNode, azimuthDeg, elevationDeg, cameraDist)

        stopAllAnimationsSafe(node)
        val walkIdx = findWalkAnim(node)
        if (walkIdx >= 0) try { node.playAnimation(walkIdx, loop = true) } catch (_: Exception) {}

        // 90 steps with a 20 ms delay each take at least about 1.8 s. Each step places the avatar
        // on the arc and turns it toward a point 0.02 further along; the 0.02 is capped at 1 so
        // the last step does not overshoot.
        val steps = 90
        for (s in 1..steps) {
            val f    = s / steps.toFloat()
            val pos  = GlobeMath.slerp(startDir, endDir, f)
            node.position = pos.toPosition(GLOBE_RADIUS + AVATAR_LIFT)
            val ahead = GlobeMath.slerp(startDir, endDir, (f + 0.02f).coerceAtMost(1f))
            node.rotation = GlobeMath.surfaceRotation(pos, ahead)
            delay(20)
        }

        // At the end the avatar returns to idle and turns to face the stage after the target, or
        // gets a null look target when the target is the last stage.
        stopAllAnimationsSafe(node)
        val idleIdx = findIdleAnim(node)
        if (idleIdx >= 0) try { node.playAnimation(idleIdx, loop = true) } catch (_: Exception) {}
        node.rotation = GlobeMath.surfaceRotation(endDir, if (toIdx + 1 < stages.size) stages[toIdx + 1] else null)

        onWalkFinished()
    }

    DisposableEffect(Unit) { onDispose { avatarNode?.destroy() } }

    // Order: globe, path pieces, stones, flags and arrow, then avatar. Null globe or avatar nodes
    // are skipped.
    val allNodes = remember(globeNode, pathNodes, stoneNodes, avatarNode) {
        buildList {
            globeNode?.let { add(it) }
            addAll(pathNodes)
            addAll(stoneNodes)
            avatarNode?.let { add(it) }
        }
    }

    // ── UI ────────────────────────────────────────────────────
    Column(modifier = modifier) {
        // The scene area takes all the height the column has left after the button rows.
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .clip(RoundedCornerShape(16.dp))
                .background(Brush.verticalGradient(listOf(
                    Color(0xFF0D1B3E), Color(0xFF1A237E), Color(0xFF283593)
                )))
                // Obrót globusa przeciąganiem
                .pointerInput(Unit) {
                    // Each pixel of drag turns the view by 0.3°. A 100 px drag to the right lowers
                    // the azimuth by 30°, and vertical drags change the elevation, clamped to
                    // -60..80°.
                    detectDragGestures { _, delta ->
                        azimuthDeg   -= delta.x * 0.3f
                        elevationDeg  = (elevationDeg + delta.y * 0.3f).coerceIn(-60f, 80f)
                    }
                }
        ) {
            Scene(
                modifier = Modifier.fillMaxSize(),
                engine = engine,
                modelLoader = modelLoader,
                mainLightNode = mainLightNode,
                cameraNode = cameraNode,
                childNodes = allNodes
            )

            // Zero until the overlay is first measured, so no labels are drawn before the view
            // size is known.
            var viewSize by remember { mutableStateOf(IntSize.Zero) }

            // ── Nakładka z numerami etapów ────────────────────────
            Box(modifier = Modifier.fillMaxSize().onSizeChanged { viewSize = it }) {
                val density = LocalDensity.current
                // Odczyt stanu kamery, by nakładka przerysowywała się przy jej ruchu; the camera is
                // placed here too, so the labels below project from its new position, not the last one.
                positionCamera(cameraNode, azimuthDeg, elevationDeg, cameraDist)
                if (viewSize.width > 0) {
                    for (i in stages.indices) {
                        val dirOnSphere = stages[i]
                        // Ukryj markery dla etapów po niewidocznej stronie globusa
                        val camPos = cameraNode.worldPosition
                        val camLen = sqrt(camPos.x * camPos.x + camPos.y * camPos.y + camPos.z * camPos.z).coerceAtLeast(0.0001f)
                        // Projects the stage direction onto the unit vector toward the camera, and
                        // skips stages under 0.15. This drops stages on the far side and those
                        // close to the edge of the globe.
                        val dot = (dirOnSphere.x * camPos.x + dirOnSphere.y * camPos.y + dirOnSphere.z * camPos.z) / camLen
                        if (dot < 0.15f) continue
                        // Labels float 0.29 above GLOBE_RADIUS, above the stones and the arrow,
                        // and are dropped when the projection fails, gives NaN or falls outside
                        // the view.
                        val worldPos = dirOnSphere.toPosition(GLOBE_RADIUS + 0.29f)
                        val screen   = try {
                            cameraNode.worldToScreenPoint(Vector3(worldPos.x, worldPos.y, worldPos.z))
                        } catch (_: Exception) { null } ?: continue
                        if (screen.x.isNaN() || screen.y.isNaN()) continue
                        if (screen.x < 0 || screen.y < 0 || screen.x > viewSize.width || screen.y > viewSize.height) continue

                        // Same choice as the stone colors: red for the current stage or walk
                        // target, amber for completed, grey otherwise.
                        val bgColor = when {
                            i == (walkToStage ?: currentStageIdx) -> Color(0xFFE5191F)
                            i in completedLessons       -> Color(0xFFD99400)
                            else                        -> Color(0xFF6E6E73)
                        }
                        val xDp = with(density) { screen.x.toDp() }
                        val yDp = with(density) { screen.y.toDp() }
                        // Moving back by 11 dp centres the 22 dp circle on the projected point.
                        Box(
                            modifier = Modifier
                                .offset(xDp - 11.dp, yDp - 11.dp)
                                .size(22.dp).clip(CircleShape).background(bgColor),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = "${i + 1}", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
            }
        }

        // ── Przyciski etapów ──────────────────────────────────
        if (walkFromStage == null && totalLessons > 0) {
            val scrollState = rememberScrollState()
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp).horizontalScroll(scrollState),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                for (i in 0 until totalLessons) {
                    val isCompleted = i in completedLessons
                    // A lesson is unlocked when it is the first or its predecessor is completed. A
                    // completed lesson whose predecessor is not completed gets the green color but
                    // shows the lock and cannot be clicked, because the text checks isUnlocked
                    // first.
                    val isUnlocked  = i == 0 || (i - 1) in completedLessons
                    val btnColor = when {
                        isCompleted -> Color(0xFF43A047)
                        isUnlocked  -> Color(0xFF5C6BC0)
                        else        -> Color(0xFF9E9E9E)
                    }
                    Box(
                        modifier = Modifier
                            .size(40.dp).clip(CircleShape).background(btnColor)
                            .then(if (isUnlocked) Modifier.clickable { onLessonClick(i) } else Modifier),
                        contentAlignment = Alignment.Center
                    ) {
                        if (!isUnlocked) Text("🔒", fontSize = 14.sp)
                        else Text(
                            text = if (isCompleted) "⭐" else "${i + 1}",
                            color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }

        // ── Zoom control ──────────────────────────────────────
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .background(Color(0xFF263238).copy(alpha = 0.9f), RoundedCornerShape(12.dp))
                    .padding(horizontal = 8.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Zooming in moves the camera 1 unit closer, down to 9.84 × 0.55 ≈ 5.41 units.
                Box(
                    modifier = Modifier
                        .size(30.dp).clip(CircleShape).background(Color.White)
                        .clickable { cameraDist = (cameraDist - 1f).coerceAtLeast(GLOBE_FIT_UNITS * 0.55f) },
                    contentAlignment = Alignment.Center
                ) { Text("+", fontSize = 16.sp, textAlign = TextAlign.Center) }

                Text("Obróć globus 🌍", color = Color.White, fontSize = 12.sp)

                // Zooming out moves the camera 1 unit away, up to 9.84 × 2.5 = 24.6 units.
                Box(
                    modifier = Modifier
                        .size(30.dp).clip(CircleShape).background(Color.White)
                        .clickable { cameraDist = (cameraDist + 1f).coerceAtMost(GLOBE_FIT_UNITS * 2.5f) },
                    contentAlignment = Alignment.Center
                ) { Text("−", fontSize = 16.sp, textAlign = TextAlign.Center) }
            }
        }
    }
}

/**
 * Converts orbit angles to Cartesian coordinates. Azimuth 0° with elevation 0° gives (0, 0, dist),
 * azimuth 90° gives (dist, 0, 0), and elevation 90° gives the top. With the defaults (0°, 15°,
 * 11.32) the camera sits at about (0, 2.93, 10.93). It always faces the origin.
 */
private fun positionCamera(node: CameraNode, azimuthDeg: Float, elevationDeg: Float, dist: Float) {
    val az = Math.toRadians(azimuthDeg.toDouble())
    val el = Math.toRadians(elevationDeg.toDouble())
    node.position = Float3(
        x = (dist * cos(el) * sin(az)).toFloat(),
        y = (dist * sin(el)).toFloat(),
        z = (dist * cos(el) * cos(az)).toFloat()
    )
    node.lookAt(Float3(0f, 0f, 0f))
}

/**
 * Stops each animation index of the node. A node without an animator has a count of 0, and any
 * exception is swallowed, so callers can use it on any model.
 */
fun stopAllAnimationsSafe(node: ModelNode) {
    try {
        val count = node.animator?.animationCount ?: 0
        for (i in 0 until count) node.stopAnimation(i)
    } catch (_: Exception) {}
}

/**
 * Looks for an exact case-insensitive name match first, then for any name containing the text.
 * With clips ["Idle_Loop", "Walk"], "walk" gives 1 by exact match and "idle" gives 0 by
 * containment. Returns -1 when nothing matches or an exception is thrown.
 */
private fun findAnimIndex(node: ModelNode, name: String): Int {
    return try {
        val count = node.animator?.animationCount ?: 0
        var idx = (0 until count).firstOrNull { node.animator?.getAnimationName(it)?.equals(name, true) == true } ?: -1
        if (idx < 0) idx = (0 until count).firstOrNull { node.animator?.getAnimationName(it)?.contains(name, true) == true } ?: -1
        idx
    } catch (_: Exception) { -1 }
}

/**
 * With no clip named like "walk", this uses index 1 when there are at least two clips and index 0
 * when there is one. It returns -1 only for a model without animations.
 */
private fun findWalkAnim(node: ModelNode): Int {
    val idx = findAnimIndex(node, "walk")
    if (idx >= 0) return idx
    val count = node.animator?.animationCount ?: 0
    return when { count >= 2 -> 1; count > 0 -> 0; else -> -1 }
}

/**
 * With no clip named like "idle", this uses the first clip, or -1 when there are none.
 */
private fun findIdleAnim(node: ModelNode): Int {
    val idx = findAnimIndex(node, "idle")
    if (idx >= 0) return idx
    return if ((node.animator?.animationCount ?: 0) > 0) 0 else -1
}
private const val GLOBE_TAG = "JourneyGlobe"

private const val GLOBE_ASSET  = "models/globe/59-earth/earth 2.glb"

private const val PATH_GLB     = "models/track/path.glb"
private const val STONE_GLB    = "models/track/stone.glb"
private const val ARROW_GLB    = "models/track/arrow.glb"
private const val FLAG_GLB     = "models/track/flag.glb"
/**
 * Stages sit on a sphere of this radius. Each *_LIFT constant is the extra height of that layer
 * above it, and the arrow (+0.19) and labels (+0.29) use inline offsets.
 */
private const val GLOBE_RADIUS  = 3.0f
private const val GLOBE_VISUAL_SCALE = 1.64f    // skala wizualna globusa
private val GLOBE_FIT_UNITS = GLOBE_RADIUS * 2f * GLOBE_VISUAL_SCALE  // = 9.84 jednostek
private const val PATH_SCALE   = 0.28f
private const val STONE_SCALE  = 0.45f
private const val ARROW_SCALE  = 0.35f
private const val FLAG_SCALE   = 0.40f
private const val PATH_LIFT    = 0.02f
private const val STONE_LIFT   = 0.04f
private const val FLAG_LIFT    = 0.0f
/**
 * A much smaller value than the other scales, passed the same way as scaleToUnits for the
 * character model.
 */
private const val AVATAR_SCALE = 0.006f
private const val AVATAR_LIFT  = 0.03f
