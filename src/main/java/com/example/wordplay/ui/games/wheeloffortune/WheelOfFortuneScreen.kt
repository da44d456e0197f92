/*
 * Draws the wheel-of-fortune game screen in Compose and turns the view model's UI state into a
 * spinning wheel, score and roll cards, a status message and a timed picture quiz. The screen
 * builds a settings repository and a word repository, hands the word repository and the game and
 * class ids to a view model factory, and observes both the settings flow and the view model's
 * state flow. A spin starts in the view model, which bumps spinRequestId and picks a sector; the
 * screen then animates the wheel so that sector stops under the pointer and reports back through
 * onSpinAnimationFinished. Player answers and quiz timeouts go back through onPlayerAnswer and
 * onPlayerQuizTimedOut, and the landscape and portrait layouts arrange the same parts differently.
 */
package com.example.wordplay.ui.games.wheeloffortune

import android.graphics.Paint
import android.graphics.Typeface
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.settings.GameSettings
import com.example.wordplay.settings.GameSettingsRepository
import com.example.wordplay.ui.theme.isLandscape
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlinx.coroutines.delay

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WheelOfFortuneScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    val context = LocalContext.current
    // Remembered so the repository is built once for this composition, and it is given the
    // application context rather than the screen's own context.
    val settingsRepo = remember { GameSettingsRepository(context.applicationContext) }

    // Keyed on Unit, so the server load is requested once when the screen enters composition, not
    // on every recomposition.
    LaunchedEffect(Unit) { settingsRepo.ensureLoadedFromServer(ApiHolder.api) }
    // Until the settings flow emits, settings holds this initial GameSettings value, so the
    // difficulty effect below first runs with its difficulty.
    val settings by settingsRepo.gameSettings.collectAsState(initial = GameSettings(null, null, 5))

    // Pairs the network API with the local word DAO; remembered so recompositions reuse one
    // instance.
    val repo = remember {
        GameWordsRepository(
            ApiHolder.api,
            GameDatabase.getInstance(context).gameWordDao()
        )
    }

    // Remembered so the factory, and with it gameId and classId, stay fixed across recompositions;
    // viewModel reuses the existing instance for this owner anyway.
    val factory = remember { WheelOfFortuneViewModelFactory(repo, gameId, classId) }
    val vm: WheelOfFortuneViewModel = viewModel(factory = factory)
    // collectAsState recomposes the screen on every new state the view model emits, and all the
    // layout below reads from this one snapshot.
    val ui by vm.ui.collectAsState()
    // Holds the wheel's cumulative rotation in degrees; each spin adds to the current value
    // instead of resetting it, so the value only grows.
    val rotation = remember { Animatable(0f) }

    // Reruns whenever the stored difficulty changes, pushing the new value into the view model.
    LaunchedEffect(settings.difficulty) { vm.updateDifficulty(settings.difficulty) }

    // Keyed on spinRequestId, so each new request restarts the effect; a restart or leaving the
    // screen cancels animateTo, and then onSpinAnimationFinished is not called for that spin.
    LaunchedEffect(ui.spinRequestId) {
        // Zero means no spin has been requested yet, so the first composition does not animate.
        if (ui.spinRequestId == 0L) return@LaunchedEffect
        // Without a selected sector there is nothing to align to, and with no sectors the sector
        // angle below would not be finite.
        val selected = ui.selectedSectorIndex ?: return@LaunchedEffect
        if (ui.sectors.isEmpty()) return@LaunchedEffect

        // Spin six full turns and stop with the selected sector's center under the top pointer.
        val sectorAngle = 360f / ui.sectors.size
        // Angle of the chosen sector's center, measured clockwise from the top of the unrotated
        // wheel, matching FortuneWheel, where sector 0 starts at the top. Example with 8 sectors
        // and selected 2: sectorAngle 45, center 2 * 45 + 22.5 = 112.5.
        val selectedCenter = selected * sectorAngle + sectorAngle / 2f
        // The clockwise turn, modulo one revolution, that brings that center to the top: 360 -
        // 112.5 = 247.5 in the example.
        val desiredRemainder = (360f - selectedCenter) % 360f
        // Current rotation reduced into 0 until 360; adding 360 before the second remainder keeps
        // a negative rotation positive, since Kotlin's % keeps the sign of the dividend.
        val currentRemainder = ((rotation.value % 360f) + 360f) % 360f
        // Degrees still needed from the current position, kept in 0 until 360 so the wheel never
        // turns backward. From rotation 0 the example gives 247.5; from 2407.5 (remainder 247.5)
        // to sector 0 (center 22.5, desired 337.5) it gives 90.
        val extraToAlign = (desiredRemainder - currentRemainder + 360f) % 360f
        // Six full turns go before the alignment so every spin visibly rotates; from 0 the example
        // target is 2160 + 247.5 = 2407.5.
        val target = rotation.value + 6f * 360f + extraToAlign

        // Suspends until the animation ends; the easing starts fast and slows into the stop.
        rotation.animateTo(target, animationSpec = tween(durationMillis = 4200, easing = FastOutSlowInEasing))
        // Reached only after animateTo completes, telling the view model the wheel has come to
        // rest on its chosen sector.
        vm.onSpinAnimationFinished()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Koło Fortuny") },
                navigationIcon = {
                    WheelOfFortuneNavIcon(onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz") }()
                },
                actions = {
                    WheelOfFortuneActions(
                        onLogout, vm,
                        { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Wyloguj") },
                        { Text("Od nowa") }
                    )(this)
                }
            )
        }
    ) { inner ->
        val isLandscape = isLandscape()
        // Shared by both layouts. Spinning is enabled only while the game is playing, no word is
        // active, the quiz is hidden, no spin is running and the computer is not thinking, so a
        // spin cannot start mid-turn.
        val spinButton = @Composable {
            Button(
                onClick = vm::spinWheel,
                enabled = ui.activeWord == null &&
                    ui.status == WheelGameStatus.PLAYING &&
                    !ui.quizVisible &&
                    !ui.spinInProgress &&
                    !ui.aiThinking,
                modifier = Modifier.fillMaxWidth()
            ) { Text("Krecic kolem") }
        }

        // Landscape puts the wheel in the left half and a column of cards, message, quiz and
        // button in the right half, both halves with equal weight.
        if (isLandscape) {
            Row(
                modifier = Modifier
                    .padding(inner)
                    .fillMaxSize()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    FortuneWheel(
                        sectors = ui.sectors,
                        rotationDegrees = rotation.value,
                        modifier = Modifier.fillMaxWidth()
                    )
                }

                // Scrolls because the cards, message, quiz and button together can be taller than
                // the landscape screen.
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ScoreHeader(
                        playerScore = ui.playerScore,
                        aiScore = ui.aiScore,
                        difficulty = ui.currentDifficulty,
                        timeLeftMs = ui.gameTimeLeftMs,
                        isOvertime = ui.isOvertime
                    )

                    RollInfoHeader(
                        lastRolled = ui.lastRolledLabel,
                        activeBonus = ui.activeBonusLabel,
                        turnTimeMs = ui.turnTimeMs,
                        scoreMultiplier = ui.scoreMultiplier
                    )

                    Text(
                        text = ui.message,
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.titleMedium
                    )

                    if (ui.aiThinking) {
                        Text("Komputer myśli...", style = MaterialTheme.typography.bodyMedium)
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }

                    // In landscape the quiz sits inline in the column instead of over the wheel.
                    if (ui.quizVisible) {
                        PlayerQuizArea(
                            quizVisible = ui.quizVisible,
                            correctWordEn = ui.activeWord?.nameEn,
                            options = ui.quizOptions,
                            turnTimeMs = ui.turnTimeMs,
                            onPick = vm::onPlayerAnswer,
                            onTimedOut = vm::onPlayerQuizTimedOut,
                            modifier = Modifier.fillMaxWidth()
                        )
                    }

                    spinButton()
                    GameStatusFooter(status = ui.status, isOvertime = ui.isOvertime)
                }
            }
        } else {
            // Portrait stacks everything in one column, with the quiz drawn over the wheel instead
            // of below it.
            Column(
                modifier = Modifier
                    .padding(inner)
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ScoreHeader(
                    playerScore = ui.playerScore,
                    aiScore = ui.aiScore,
                    difficulty = ui.currentDifficulty,
                    timeLeftMs = ui.gameTimeLeftMs,
                    isOvertime = ui.isOvertime
                )

                RollInfoHeader(
                    lastRolled = ui.lastRolledLabel,
                    activeBonus = ui.activeBonusLabel,
                    turnTimeMs = ui.turnTimeMs,
                    scoreMultiplier = ui.scoreMultiplier
                )

                Text(
                    text = ui.message,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.titleMedium
                )

                if (ui.aiThinking) {
                    Text("Komputer myśli...", style = MaterialTheme.typography.bodyMedium)
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }

                // weight(1f) gives the wheel box the height left after the fixed parts;
                // FortuneWheel keeps a square aspect, so its size follows that space.
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center
                ) {
                    FortuneWheel(
                        sectors = ui.sectors,
                        rotationDegrees = rotation.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .align(Alignment.Center)
                    )
                    // Drawn after the wheel inside the same Box, so the dim layer and the quiz
                    // card cover the wheel while the quiz is open.
                    if (ui.quizVisible) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.2f))
                        )
                        PlayerQuizArea(
                            quizVisible = ui.quizVisible,
                            correctWordEn = ui.activeWord?.nameEn,
                            options = ui.quizOptions,
                            turnTimeMs = ui.turnTimeMs,
                            onPick = vm::onPlayerAnswer,
                            onTimedOut = vm::onPlayerQuizTimedOut,
                            modifier = Modifier
                                .align(Alignment.Center)
                                .fillMaxWidth()
                        )
                    }
                }

                spinButton()
                GameStatusFooter(status = ui.status, isOvertime = ui.isOvertime)
            }
        }
    }
}

/**
 * Four equal-width cards for player score, remaining game time, computer score and difficulty; the
 * time card's title switches to the overtime label while isOvertime is set.
 */
@Composable
private fun ScoreHeader(
    playerScore: Int,
    aiScore: Int,
    difficulty: Int,
    timeLeftMs: Long,
    isOvertime: Boolean
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = "Gracz",
            value = "$playerScore pkt"
        )
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = if (isOvertime) "Dogrywka" else "Czas",
            value = formatGameTime(timeLeftMs)
        )
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = "Komputer",
            value = "$aiScore pkt"
        )
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = "Poziom",
            value = difficulty.toString()
        )
    }
}

/**
 * A fixed 86dp height keeps every card in a row the same size; the title is cut to one line and
 * the value to two, both ending in an ellipsis.
 */
@Composable
private fun ScoreCard(modifier: Modifier = Modifier, title: String, value: String) {
    Card(
        modifier = modifier.height(86.dp),
        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 8.dp, vertical = 6.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelMedium,
                textAlign = TextAlign.Center,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Spacer(modifier = Modifier.height(6.dp))
            Text(
                text = value,
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
}

/**
 * Second row of cards for the last roll label, the active bonus label, the answer time per turn
 * and the score multiplier.
 */
@Composable
private fun RollInfoHeader(
    lastRolled: String,
    activeBonus: String,
    turnTimeMs: Long,
    scoreMultiplier: Float
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = "Wylosowano",
            value = lastRolled
        )
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = "Bonus",
            value = activeBonus
        )
        // Integer division drops the fraction, so 7500 ms shows as 7s.
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = "Czas odp.",
            value = "${turnTimeMs / 1000}s"
        )
        // A whole multiplier prints without decimals, 2.0 as ×2, and any other value with two
        // decimals, 0.5 as ×0.50; the two-decimal format follows the default locale.
        ScoreCard(
            modifier = Modifier.weight(1f),
            title = "Mno\u017cnik",
            value = if (scoreMultiplier % 1f == 0f) "\u00d7${scoreMultiplier.toInt()}" else "\u00d7${"%.2f".format(scoreMultiplier)}"
        )
    }
}
/**
 * Formats milliseconds as minutes:seconds.tenths, truncating rather than rounding. Example: 75,349
 * ms gives 753 tenths, so 1 minute, 153 / 10 = 15 seconds and 3 tenths, shown as 1:15.3.
 */
private fun formatGameTime(ms: Long): String {
    // Negative input is clamped to zero and shows as 0:00.0.
    val totalStep = (ms / 100L).coerceAtLeast(0L)
    val minutes = totalStep / 600L
    val seconds = (totalStep % 600L) / 10L
    val tenths = totalStep % 10L
    return "%d:%02d.%d".format(minutes, seconds, tenths)
}

/**
 * Draws the sectors as equal pie slices on a square canvas that is rotated as a whole by
 * rotationDegrees; the pointer is a sibling in the Box, so it stays fixed at the top while the
 * wheel turns.
 */
@Composable
private fun FortuneWheel(
    sectors: List<WheelSector>,
    rotationDegrees: Float,
    modifier: Modifier = Modifier
) {
    val strokeColor = MaterialTheme.colorScheme.outline
    val hubColor = MaterialTheme.colorScheme.surface

    Box(
        modifier = modifier,
        contentAlignment = Alignment.Center
    ) {
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1f)
                .rotate(rotationDegrees)
        ) {
            // With no sectors only the pointer is shown.
            if (sectors.isEmpty()) return@Canvas

            val sweep = 360f / sectors.size
            // 0.92 of half the smaller side leaves a margin between the wheel's rim and the canvas
            // edge.
            val radius = size.minDimension / 2f * 0.92f
            val topLeft = Offset(center.x - radius, center.y - radius)
            val arcSize = Size(radius * 2f, radius * 2f)

            // drawArc measures angles clockwise from the 3 o'clock direction, so subtracting 90
            // makes sector 0 start at the top; the spin alignment above relies on this same
            // origin.
            sectors.forEachIndexed { index, sector ->
                val startAngle = index * sweep - 90f
                drawArc(
                    color = sectorColor(index, sector),
                    startAngle = startAngle,
                    sweepAngle = sweep,
                    useCenter = true,
                    topLeft = topLeft,
                    size = arcSize
                )

                // The same arc drawn again as a stroke outlines each slice, including its two
                // radial edges, because useCenter is true.
                drawArc(
                    color = strokeColor,
                    startAngle = startAngle,
                    sweepAngle = sweep,
                    useCenter = true,
                    topLeft = topLeft,
                    size = arcSize,
                    style = Stroke(width = 3f)
                )

                drawSectorLabelRadial(sector, center, radius, startAngle, sweep)
            }

            // The hub is drawn after all sectors, so it covers the point where the slices meet.
            drawCircle(color = hubColor, radius = radius * 0.18f, center = center)
            drawCircle(color = strokeColor, radius = radius * 0.18f, center = center, style = Stroke(width = 3f))
        }
        ArrowPointer(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .padding(top = 8.dp)
        )
    }
}
/**
 * Draws one label centered on the sector's middle angle at 58% of the radius, turned to lie along
 * the radius; it uses the platform canvas because the text is drawn with an Android Paint.
 */
private fun DrawScope.drawSectorLabelRadial(sector: WheelSector, center: Offset, radius: Float, startAngle: Float, sweep: Float) {
    val angle = startAngle + sweep / 2f
    val labelRadius = radius * 0.58f

    val x = center.x + cos(Math.toRadians(angle.toDouble())).toFloat() * labelRadius
    val y = center.y + sin(Math.toRadians(angle.toDouble())).toFloat() * labelRadius

    // Middle angles run from just above -90 to just below 270, so this range is the left half of
    // the unrotated wheel, where labels get an extra 180 degrees to avoid being upside down.
    val readableRotation = if (angle in 90f..270f) angle + 180f else angle

    val lines = sectorLabelLines(sector)
    // The longest line chooses the spacing between lines; the fallback of 1 covers an empty list.
    val longestLineLength = lines.maxOfOrNull { it.length } ?: 1
    // Only the line spacing depends on length; the text size below stays 34 either way.
    val baseStep = when {
        longestLineLength <= 2 -> 48f
        longestLineLength <= 4 -> 42f
        longestLineLength <= 6 -> 36f
        longestLineLength <= 8 -> 32f
        else -> 28f
    }
    val lineStep = baseStep * 0.95f
    // First baseline offset that centers the block on the anchor. Example: CZAS and -50% have
    // longest length 4, step 42 * 0.95 = 39.9, so the lines sit at -19.95 and +19.95; a single
    // line sits at 0.
    val startY = -((lines.size - 1) * lineStep) / 2f

    val nativeCanvas = drawContext.canvas.nativeCanvas
    // save and restore confine the rotation to this label, so the next sector's label starts from
    // the unrotated canvas.
    nativeCanvas.save()
    nativeCanvas.rotate(readableRotation, x, y)

    // A new Paint per label; center alignment makes x the horizontal middle of each line, and the
    // y passed to drawText is the baseline.
    val paint = Paint().apply {
        color = android.graphics.Color.WHITE
        textAlign = Paint.Align.CENTER
        isAntiAlias = true
        typeface = Typeface.create(Typeface.DEFAULT_BOLD, Typeface.BOLD)
        textSize = 34f
    }

    lines.forEachIndexed { index, line ->
        nativeCanvas.drawText(line, x, startY + (index * lineStep) + y, paint)
    }
    nativeCanvas.restore()
}
/**
 * The when must cover every sector type, so adding a type to the enum stops compilation until it
 * gets a label here; word sectors show their point value.
 */
private fun sectorLabelLines(sector: WheelSector): List<String> = when (sector.type) {
    WheelSectorType.WORD -> listOf(sector.points.toString())
    WheelSectorType.BANKRUPT -> listOf("BANKRUT")
    WheelSectorType.STOP -> listOf("STOP")
    WheelSectorType.SCORE_X2 -> listOf("x2")
    WheelSectorType.SCORE_HALF -> listOf("PKT", "-50%")
    WheelSectorType.TIME_HALF -> listOf("CZAS", "-50%")
}

/**
 * A downward triangle whose tip is at the bottom center, pointing into the wheel's top edge.
 */
@Composable
private fun ArrowPointer(modifier: Modifier = Modifier) {
    val arrowColor = MaterialTheme.colorScheme.primary
    Canvas(modifier = modifier.size(36.dp)) {
        val path = Path().apply {
            moveTo(size.width / 2f, size.height)
            lineTo(0f, 0f)
            lineTo(size.width, 0f)
            close()
        }
        drawPath(path, color = arrowColor)
    }
}

/**
 * Used sectors turn grey whatever their type, ahead of the type colors.
 */
private fun sectorColor(index: Int, sector: WheelSector): Color {
    if (sector.used) return Color(0xFFBDBDBD)

    return when (sector.type) {
        // Word sectors cycle through six colors by index, so consecutive indices get different
        // colors and the cycle repeats every sixth index.
        WheelSectorType.WORD -> when (index % 6) {
            0 -> Color(0xFFE53935)
            1 -> Color(0xFF8E24AA)
            2 -> Color(0xFF3949AB)
            3 -> Color(0xFF00897B)
            4 -> Color(0xFFFDD835)
            else -> Color(0xFFFB8C00)
        }
        WheelSectorType.BANKRUPT -> Color(0xFF000000)
        WheelSectorType.STOP -> Color(0xFF424242)
        WheelSectorType.SCORE_X2 -> Color(0xFF00C853)
        WheelSectorType.SCORE_HALF -> Color(0xFFFF6D00)
        WheelSectorType.TIME_HALF -> Color(0xFF00B0FF)
    }
}

/**
 * Shows the timed picture quiz and runs its countdown; the countdown calls onTimedOut once when
 * time runs out, and a tapped picture goes to onPick.
 */
@Composable
private fun PlayerQuizArea(
    modifier: Modifier = Modifier,
    quizVisible: Boolean,
    correctWordEn: String?,
    options: List<GameWordEntity>,
    turnTimeMs: Long,
    onPick: (GameWordEntity) -> Unit,
    onTimedOut: () -> Unit
) {
    // Both states are recreated when the quiz opens or closes or the word changes, so each
    // question starts with a full timer.
    val startedAt = remember(quizVisible, correctWordEn) { mutableLongStateOf(0L) }
    val remainingMs = remember(quizVisible, turnTimeMs, correctWordEn) { mutableLongStateOf(turnTimeMs) }

    // A change to any key cancels the running loop, so a closed quiz or a new word never fires the
    // old timeout. Declared before the early return below, so it stays in the composition either
    // way.
    LaunchedEffect(quizVisible, turnTimeMs, correctWordEn) {
        if (!quizVisible) return@LaunchedEffect
        startedAt.longValue = System.currentTimeMillis()

        // Elapsed time is measured against the wall clock on each pass, so late wakeups from delay
        // don't make the timer drift; the loop polls every 100 ms.
        while (true) {
            val elapsed = System.currentTimeMillis() - startedAt.longValue
            val left = (turnTimeMs - elapsed).coerceAtLeast(0L)
            remainingMs.longValue = left
            // Reached once per question, since the loop stops after onTimedOut.
            if (left <= 0L) {
                onTimedOut()
                break
            }
            delay(100L)
        }
    }

    if (!quizVisible) return

    Card(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text("Kliknij obrazek dla: ${correctWordEn ?: "—"}", style = MaterialTheme.typography.titleMedium)

            // Fraction of time left, clamped to 0..1 for the progress bar.
            LinearProgressIndicator(
                progress = (remainingMs.longValue.toFloat() / turnTimeMs.toFloat()).coerceIn(0f, 1f),
                modifier = Modifier.fillMaxWidth()
            )

            // Shown to one decimal: 3456 ms gives 3.456 s, times 10 rounds to 35, divided by 10
            // shows 3.5.
            val secs = (remainingMs.longValue / 1000f)
            Text("Pozostały czas: ${((secs * 10f).roundToInt() / 10f)} s", style = MaterialTheme.typography.bodySmall)

            LazyVerticalGrid(
                columns = GridCells.Fixed(2),
                modifier = Modifier.height(260.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp)
            ) {
                // Items are keyed by fiszkaId, which must be unique within options, as lazy grid
                // keys must be.
                items(options, key = { it.fiszkaId }) { w ->
                    Card(
                        onClick = { onPick(w) },
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant)
                    ) {
                        Column(
                            modifier = Modifier.padding(10.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp)
                        ) {
                            AsyncImage(
                                model = w.imageUrl,
                                contentDescription = w.nameEn,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .height(120.dp)
                            )
                            // A null English name shows as an empty caption.
                            Text(w.nameEn ?: "", maxLines = 1, overflow = TextOverflow.Ellipsis)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Maps the game status to a footer line; the when covers every status, and while playing the text
 * also depends on overtime.
 */
@Composable
private fun GameStatusFooter(status: WheelGameStatus, isOvertime: Boolean) {
    val msg = when (status) {
        WheelGameStatus.PLAYING -> if (isOvertime) "Dogrywka trwa" else "Gra trwa"
        WheelGameStatus.PLAYER_WON -> "Wygrał gracz"
        WheelGameStatus.AI_WON -> "Wygrał komputer"
        WheelGameStatus.DRAW -> "Remis"
    }
    Text(msg, style = MaterialTheme.typography.bodyLarge)
}
