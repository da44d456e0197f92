/*
 * Shows a character-picker screen backed by the journey API. It loads the saved choice and
 * nickname, shows two 3D scenes and a nickname field, and saves the choice when the button is
 * pressed. The two scenes are a ring carousel of every entry in AVAILABLE_CHARACTERS and a
 * drag-rotatable preview of the selected one. `selectedIndex` in JourneySettingsScreen is the
 * single source of the selection: the carousel reports swipes through `onSelectedChange`, and the
 * preview receives the asset path of that entry. Both scenes resolve paths under
 * `models/characters/` and each creates its own engine, loader, light and camera.
 */
package com.example.wordplay.ui.journey

import android.util.Log
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.JourneyCharacterDto
import com.example.wordplay.settings.GameSettingsRepository
import dev.romainguy.kotlin.math.Float3
import io.github.sceneview.Scene
import io.github.sceneview.node.ModelNode
import io.github.sceneview.rememberCameraNode
import io.github.sceneview.rememberEngine
import io.github.sceneview.rememberMainLightNode
import io.github.sceneview.rememberModelLoader
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

/**
 * All available characters: (glb asset path, display name).
 * Files are in assets/models/characters/{Folder}/{File}.glb
 */
private val AVAILABLE_CHARACTERS = listOf(
    "1. Aj/Aj.glb" to "Aj",
    "2. Amy/Amy.glb" to "Amy",
    "3. Claire/Claire.glb" to "Claire",
    "4. Kaya/Kaya.glb" to "Kaya",
    "5. Mousey/Mousey.glb" to "Mousey",
    "6. Doozy/Doozy.glb" to "Doozy",
    "7. Sporty Granny/Sporty_Granny.glb" to "Sporty Granny",
    "8. Timmy/Timmy.glb" to "Timmy",
    "9. Big Vegas/Big_Vegas.glb" to "Big Vegas",
    "10. Ty/Ty.glb" to "Ty",
    "11. Michelle/Michelle.glb" to "Michelle",
    "12. Jolleen/Jolleen.glb" to "Jolleen",
)

/**
 * `isFirstTime` hides the top bar, adds a heading above the carousel and changes the button label.
 * `onSaved` runs only after a successful save response, and `onBack` is reachable only from the
 * top bar.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JourneySettingsScreen(
    onBack: () -> Unit,
    onSaved: () -> Unit,
    isFirstTime: Boolean = false,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val settingsRepo = remember { GameSettingsRepository(context.applicationContext) }

    // Index into AVAILABLE_CHARACTERS, which must stay within 0 until its size. It starts at 0, so
    // the first character shows until the saved choice arrives.
    var selectedIndex by remember { mutableStateOf(0) }
    var nickname by remember { mutableStateOf("") }
    var saving by remember { mutableStateOf(false) }
    // Message shown under the nickname field; null shows nothing.
    var error by remember { mutableStateOf<String?>(null) }

    // Load existing selection
    LaunchedEffect(Unit) {
        try {
            // Runs once when the screen enters composition. A failed response or any exception
            // leaves the defaults in place without telling the user.
            val resp = ApiHolder.api.getJourneyCharacter()
            if (resp.isSuccessful) {
                resp.body()?.let {
                    // The saved model must equal a path string exactly as it is sent on save; an
                    // unknown value leaves the index unchanged.
                    val idx = AVAILABLE_CHARACTERS.indexOfFirst { character -> character.first == it.characterModel }
                    if (idx >= 0) selectedIndex = idx
                    // A null saved nickname keeps whatever is already in the field.
                    it.nickname?.let { savedNickname -> nickname = savedNickname }
                }
            }
        } catch (_: Exception) { }
    }

    // Re-read on each recomposition, so it always follows the current index.
    val selectedCharacter = AVAILABLE_CHARACTERS[selectedIndex]

    Scaffold(
        topBar = {
            if (!isFirstTime) TopAppBar(
                title = { Text("Wybierz postać", fontWeight = FontWeight.Bold) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFF6C63FF).copy(alpha = 0.08f),
                            Color(0xFFF8F6FF),
                        ),
                    ),
                )
                .padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            if (isFirstTime) {
                Spacer(Modifier.height(12.dp))
                Text(
                    "🌟 Wybierz swoją postać!",
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF6C63FF),
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(4.dp))
                Text(
                    "Ta postać będzie Ci towarzyszyć w przygodzie",
                    fontSize = 14.sp,
                    color = Color(0xFF757575),
                    textAlign = TextAlign.Center,
                )
                Spacer(Modifier.height(12.dp))
            }

            // ── Carousel of all characters ──
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(16.dp))
                    .background(Color(0xFFE8E5FF).copy(alpha = 0.5f)),
            ) {
                // The carousel only reports new indices; this lambda is what actually changes the
                // selection.
                CharacterCarousel(
                    selectedIndex = selectedIndex,
                    onSelectedChange = { selectedIndex = it },
                    modifier = Modifier.fillMaxSize(),
                )

                // Character name badge + counter
                Box(
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 6.dp)
                        .background(Color(0xFF6C63FF).copy(alpha = 0.85f), RoundedCornerShape(10.dp))
                        .padding(horizontal = 14.dp, vertical = 4.dp),
                ) {
                    // Counter is one-based: index 0 shows "1/12  •  Aj".
                    Text(
                        "${selectedIndex + 1}/${AVAILABLE_CHARACTERS.size}  •  ${selectedCharacter.second}",
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                    )
                }
            }

            Spacer(Modifier.height(12.dp))

            // ── Preview panel — chosen character animated with GLB asset
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .clip(RoundedCornerShape(20.dp))
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFF4FC3F7),
                                Color(0xFF81D4FA),
                                Color(0xFFB3E5FC),
                            ),
                        ),
                    ),
            ) {
                // The preview rebuilds its model whenever this path changes.
                ChosenCharacterPreview(
                    assetPath = selectedCharacter.first,
                    modifier = Modifier.fillMaxSize(),
                )
                // Subtle hint
                Text(
                    "Obracaj palcem",
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 60.dp),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 11.sp,
                )
            }

            Spacer(Modifier.height(16.dp))

            // ── Nickname ──
            OutlinedTextField(
                value = nickname,
                onValueChange = { nickname = it },
                label = { Text("Twój nick w podróży") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
                shape = RoundedCornerShape(12.dp),
            )

            error?.let {
                Spacer(Modifier.height(6.dp))
                Text(it, color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
            }

            Spacer(Modifier.height(12.dp))

            Button(
                onClick = {
                    scope.launch {
                        // While `saving` is true the button is disabled and shows a spinner. The
                        // `finally` block clears it on success, on an error response and on an
                        // exception.
                        saving = true
                        error = null
                        try {
                            // Save character selection to backend
                            val resp = ApiHolder.api.saveJourneyCharacter(
                                JourneyCharacterDto(
                                    characterModel = selectedCharacter.first,
                                    nickname = nickname.ifBlank { null },
                                ),
                            )
                            if (resp.isSuccessful) {
                                onSaved()
                            } else {
                                // Includes the HTTP status code so that failures can be told
                                // apart.
                                error = "Nie udało się zapisać (${resp.code()})"
                            }
                        } catch (e: Exception) {
                            // When the exception has no message this sets `error` to null and
                            // nothing is shown.
                            error = e.message
                        } finally {
                            saving = false
                        }
                    }
                },
                modifier = Modifier.fillMaxWidth().height(50.dp),
                enabled = !saving,
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF6C63FF),
                ),
            ) {
                if (saving) {
                    CircularProgressIndicator(
                        Modifier.size(20.dp),
                        color = Color.White,
                        strokeWidth = 2.dp,
                    )
                } else {
                    Text(
                        if (isFirstTime) "Wybierz i zacznij przygodę!" else "Zapisz i wróć",
                        fontWeight = FontWeight.Bold,
                    )
                }
            }
        }
    }
}

/**
 * Carousel of all characters arranged in a circle, rotated so the selected one faces front.
 * Swipe horizontally to change the selection.
 */
@Composable
private fun CharacterCarousel(
    selectedIndex: Int,
    onSelectedChange: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Uses its own engine and loader, separate from the preview's, so the two scenes share no
    // nodes.
    val engine = rememberEngine()
    val loader = rememberModelLoader(engine)
    val mainLight = rememberMainLightNode(engine) { intensity = 150_000f }
    val cameraNode = rememberCameraNode(engine) {
        // Camera sits 6 units in front and 1 up, looking slightly down at the ring, whose radius
        // is 2.5.
        position = Float3(0f, 1f, 6f)
        lookAt(Float3(0f, 0.5f, 0f))
    }

    val total = AVAILABLE_CHARACTERS.size
    // With 12 characters each slot is 30 degrees apart.
    val anglePerItem = 360f / total
    // Cumulative rotation — increases/decreases continuously, avoids wrap-around spin
    var cumulativeAngle by remember { mutableStateOf(0f) }
    // Index that `cumulativeAngle` currently reflects, used to compute the step to the next
    // selection.
    var lastIdx by remember { mutableStateOf(selectedIndex) }

    // Compute minimal rotation direction when selectedIndex changes
    LaunchedEffect(selectedIndex) {
        if (selectedIndex != lastIdx) {
            // Example with 12 characters, moving from index 11 to index 0: delta is -11, which is
            // below -6, so it becomes 1 and the ring turns one slot instead of eleven. A delta of
            // exactly ±6 is left as it is.
            var delta = selectedIndex - lastIdx
            // Normalize delta to shortest path
            if (delta > total / 2) delta -= total
            else if (delta < -total / 2) delta += total
            // Character i sits at i·30 + angle degrees and faces front at 0, so the angle moves
            // opposite to the index. For example, index 3 needs -90.
            cumulativeAngle -= delta * anglePerItem
            lastIdx = selectedIndex
        }
    }

    // Eases each change over 400 ms. Every intermediate value retriggers the positioning effect
    // below.
    val animatedAngle by animateFloatAsState(
        targetValue = cumulativeAngle,
        animationSpec = tween(durationMillis = 400),
        label = "carouselSwipe",
    )

    // Create all character nodes once
    val nodes = remember {
        (0 until total).mapNotNull { i ->
            try {
                // Built once per carousel instance, with no key. A model that fails to load is
                // logged and left out of `nodes`.
                val instance = loader.createModelInstance(
                    assetFileLocation = "models/characters/${AVAILABLE_CHARACTERS[i].first}",
                )
                val modelNode = ModelNode(
                    modelInstance = instance,
                    autoAnimate = false,
                    scaleToUnits = 0.012f,
                )
                // Starts the first clip whose name contains "Idle", otherwise clip 0, otherwise
                // nothing when the model has no clips.
                modelNode.let { node ->
                    val animCount = node.animator?.animationCount ?: 0
                    // Prefer Idle for background
                    val idleIdx = (0 until animCount).firstOrNull { j ->
                        node.animator?.getAnimationName(j).orEmpty().contains("Idle", ignoreCase = true)
                    }
                    if (idleIdx != null) node.playAnimation(idleIdx, loop = true)
                    else if (animCount > 0) node.playAnimation(0, loop = true)
                }
                modelNode
            } catch (e: Exception) {
                Log.w("Carousel", "Failed: ${AVAILABLE_CHARACTERS[i].first}", e)
                null
            }
        }.toList()
    }

    // Update animations when selectedIndex changes (dance for selected, walk/idle for background)
    LaunchedEffect(selectedIndex) {
        // Short delay before switching animations
        delay(300)
        nodes.forEachIndexed { i, node ->
            val animCount = node.animator?.animationCount ?: 0
            // Stop all animations
            for (j in 0 until animCount) {
                // Every clip is stopped first, so the clip chosen below is the only one this loop
                // starts. A failure to stop one clip is ignored and does not abort the loop.
                try { node.stopAnimation(j) } catch (_: Exception) {}
            }
            if (i == selectedIndex) {
                // Selected: play a dancing animation, else index 2, else the first one
                var danceIdx = -1
                for (j in 0 until animCount) {
                    val name = node.animator?.getAnimationName(j).orEmpty()
                    if (name.contains("Dancing", ignoreCase = true) || name.contains("dance", ignoreCase = true)) {
                        danceIdx = j; break
                    }
                }
                // Fallback example: five clips with no dance name play clip 2; two clips play clip
                // 0; no clips play nothing.
                val playIdx = if (danceIdx >= 0) danceIdx
                              else if (animCount >= 3) 2
                              else if (animCount > 0) 0
                              else -1
                if (playIdx >= 0) node.playAnimation(playIdx, loop = true)
            } else {
                // Background: prefer Walking animation if available, else index 1, else first
                var walkIdx = -1
                for (j in 0 until animCount) {
                    val name = node.animator?.getAnimationName(j).orEmpty()
                    if (name.contains("Walk", ignoreCase = true)) {
                        walkIdx = j; break
                    }
                }
                // With no "Walk" clip, clip 1 is used when at least two clips exist, otherwise
                // clip 0.
                if (walkIdx < 0 && animCount >= 2) walkIdx = 1
                if (walkIdx < 0 && animCount > 0) walkIdx = 0
                if (walkIdx >= 0) node.playAnimation(walkIdx, loop = true)
            }
        }
    }

    // Orbital positions
    LaunchedEffect(animatedAngle) {
        // Recomputed for every animated angle value, so the models glide around the ring during
        // the 400 ms tween.
        nodes.forEachIndexed { i, node ->
            val angle = Math.toRadians((i * anglePerItem + animatedAngle).toDouble())
            val radius = 2.5
            // At 0° this gives x = 0 and z = 2.5, the slot nearest the camera; at -90° it gives x
            // = -2.5 and z = 0.
            val x = (sin(angle) * radius).toFloat()
            val z = (cos(angle) * radius).toFloat()
            node.position = Float3(x, 0f, z)
            // atan2(-x, -z) is the heading toward the ring centre, and adding 180 turns the model
            // outward. For the front slot this gives 0 or 360 degrees, both the model's unrotated
            // facing.
            val degAroundY = Math.toDegrees(atan2(-x, -z).toDouble()).toFloat() + 180f
            node.rotation = Float3(0f, degAroundY, 0f)
        }
    }

    // Drag gesture — accumulate and use total horizontal displacement
    var dragAcc by remember { mutableStateOf(0f) }
    Box(
        modifier = modifier.pointerInput(selectedIndex) {
            detectHorizontalDragGestures(
                onDragEnd = {
                    val steps = (dragAcc / 80f).toInt().coerceIn(-3, 3)
                    if (steps != 0) {
                        // A rightward drag gives positive steps and lowers the index. From 0 with
                        // 2 steps, Kotlin's `%` keeps the negative sign, giving -2, and the next
                        // line wraps it to 10.
                        var next = (selectedIndex - steps) % total
                        if (next < 0) next += total
                        onSelectedChange(next)
                    }
                    dragAcc = 0f
                },
                onDragCancel = { dragAcc = 0f },
            ) { _, amount ->
                dragAcc += amount
            }
        },
    ) {
        // Every loaded node is placed in the same scene, which the camera above views.
        Scene(
            modifier = Modifier.fillMaxSize(),
            engine = engine,
            modelLoader = loader,
            mainLightNode = mainLight,
            cameraNode = cameraNode,
            childNodes = nodes,
        )
    }
}

/**
 * Preview of the chosen character. Drag horizontally to rotate.
 */
@Composable
private fun ChosenCharacterPreview(
    assetPath: String,
    modifier: Modifier = Modifier,
) {
    val engine = rememberEngine()
    val loader = rememberModelLoader(engine)
    // Brighter light and a closer camera than the carousel, since only one model is framed here.
    val mainLight = rememberMainLightNode(engine) { intensity = 200_000f }
    val cameraNode = rememberCameraNode(engine) {
        position = Float3(0f, 0.8f, 3.5f)
        lookAt(Float3(0f, 0.6f, 0f))
    }

    // Drag rotation in degrees. It is remembered without a key, so it keeps its value when the
    // selected character changes.
    var rotationY by remember { mutableStateOf(0f) }
    // Create the character node in composition
    val modelNode = remember(assetPath) {
        try {
            val instance = loader.createModelInstance(
                assetFileLocation = "models/characters/$assetPath",
            )
            ModelNode(
                modelInstance = instance,
                autoAnimate = false,
                scaleToUnits = 0.02f,
            ).apply {
                // Lowered slightly so that the scaled model sits within the camera's frame.
                position = Float3(0f, -0.3f, 0f)
                // No fixed rotation — driven manually by drag
                rotation = Float3(0f, 0f, 0f)
                // Idle clip selection uses the same rule as the carousel. The effect below then
                // also starts the dance clip without stopping this one.
                val animCount = animator?.animationCount ?: 0
                // Prefer Idle for preview — find by name
                val idleIdx = (0 until animCount).firstOrNull { j ->
                    animator?.getAnimationName(j).orEmpty().contains("Idle", ignoreCase = true)
                }
                if (idleIdx != null) playAnimation(idleIdx, loop = true)
                else if (animCount > 0) playAnimation(0, loop = true)
            }
        } catch (e: Exception) {
            Log.e("ChosenPreview", "Failed to load: $assetPath", e)
            null
        }
    }

    // The dance clip: one named for dancing, else clip 2, else the first; -1 means there are no clips.
    fun danceClipIndex(node: ModelNode): Int {
        // Same choice as the carousel's selected-character branch. Example: four unnamed clips
        // give 2, one clip gives 0, and none gives -1.
        val animCount = node.animator?.animationCount ?: 0
        return (0 until animCount).firstOrNull { j ->
            val name = node.animator?.getAnimationName(j).orEmpty()
            name.contains("Dancing", ignoreCase = true) || name.contains("dance", ignoreCase = true)
        } ?: (if (animCount >= 3) 2 else if (animCount > 0) 0 else -1)
    }

    // After animation loads, log all available animations and play Dancing if found
    LaunchedEffect(modelNode) {
        // Runs once for each newly built node and does nothing when loading failed. It logs every
        // clip name, then starts the dance clip.
        modelNode?.let { node ->
            val animCount = node.animator?.animationCount ?: 0
            Log.d("CharPreview", "Character '$assetPath' has $animCount animations:")
            for (j in 0 until animCount) {
                val name = node.animator?.getAnimationName(j)
                Log.d("CharPreview", "  [$j] = $name")
            }
            // Try to find Dancing animation; with no clips nothing is played.
            val playIdx = danceClipIndex(node)
            if (playIdx >= 0) node.playAnimation(playIdx, loop = true)
        }
    }

    // Driven manually by rotationY state
    modelNode?.rotation = Float3(0f, rotationY, 0f)

    Column(modifier = modifier, horizontalAlignment = Alignment.Start) {
        Box(
            modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .pointerInput(Unit) {
                    // `pointerInput(Unit)` never restarts the detector. It still reaches the
                    // current node because it only writes `rotationY`, which the line above
                    // applies.
                    detectHorizontalDragGestures { _, dragAmount ->
                        rotationY += dragAmount * 0.5f
                    }
                },
        ) {
            // Remembered per node so that the scene receives the same list between recompositions,
            // changing only when the node does.
            val childNodes = remember(modelNode) {
                if (modelNode != null) listOf(modelNode) else emptyList()
            }
            Scene(
                modifier = Modifier.fillMaxSize(),
                engine = engine,
                modelLoader = loader,
                mainLightNode = mainLight,
                cameraNode = cameraNode,
                childNodes = childNodes,
            )
        }

        // Control row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top,
        ) {
            val scope = rememberCoroutineScope()
            Button(
                onClick = {
                        scope.launch {
                            // Stops every clip and then starts the dance clip again, using the
                            // same selection as on load. It does nothing when the model failed to
                            // load or has no clips.
                            modelNode?.let { node ->
                                val animCount = node.animator?.animationCount ?: 0
                                for (j in 0 until animCount) {
                                    try { node.stopAnimation(j) } catch (_: Exception) {}
                                }
                                // Then the dance clip plays, as when the preview loads.
                                val danceIdx = danceClipIndex(node)
                                if (danceIdx >= 0) node.playAnimation(danceIdx, loop = true)
                        }
                    }
                },
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFFFCA28)),
                shape = RoundedCornerShape(8.dp),
                contentPadding = PaddingValues(horizontal = 12.dp, vertical = 4.dp),
            ) {
                Text("Tańczący", fontSize = 11.sp, fontWeight = FontWeight.Medium, maxLines = 1)
            }

        }
    }
}
