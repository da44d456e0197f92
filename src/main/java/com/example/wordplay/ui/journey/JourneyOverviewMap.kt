package com.example.wordplay.ui.journey

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import kotlinx.coroutines.launch

/**
 * A scrollable, vertical visualization of the child’s journey.
 *
 * The map displays lesson progress as a sequence of stylized stones linked by a dashed “path”.
 * Completed stages are marked with a star and a golden path segment, a stage is unlocked only once
 * the previous stage has been completed, and the current stage is emphasized with a small avatar
 * marker. The component automatically scrolls towards the current stage.
 *
 * @param completedLessons Set of completed stage indices (0‑based). A stage is counted as completed
 * when its zero-based index is present in this set.
 * @param onLessonSelected Callback fired when the user taps an available (unlocked) stage. The
 * provided value is the zero-based stage index.
 * @param lessonCount Optional override for the total number of stages to render. If not provided,
 * it defaults to the number of themes defined in [lessonThemes].
 * @param labelFor Optional mapping from a zero-based stage index to a descriptive label. If not
 * provided, the name of the corresponding theme is used (the first theme for indices outside the
 * theme list). It is invoked for every stage in `0 until lessonCount`.
 * @param modifier Modifier to apply to the root container.
 */
@Composable
fun JourneyOverviewMap(
    completedLessons: Set<Int>,
    onLessonSelected: (Int) -> Unit,
    lessonCount: Int = lessonThemes.size,
    labelFor: (Int) -> String = { index ->
        val safeIndex = if (index in lessonThemes.indices) index else 0
        lessonThemes[safeIndex].realm
    },
    modifier: Modifier = Modifier
) {
    // The current stage is the first index not in completedLessons. If every stage is completed,
    // it falls back to the last stage. Example: completed {0, 1, 3} with lessonCount 5 gives 2. A
    // lessonCount of 0 gives -1, which matches no stage, so no avatar is drawn.
    val currentLevelIndex = remember(completedLessons, lessonCount) {
        (0 until lessonCount).firstOrNull { it !in completedLessons } ?: (lessonCount - 1)
    }
    val scrollState = rememberScrollState()
    val scope = rememberCoroutineScope()
    val density = LocalDensity.current

    // Configuration for Zig-zag geometry
    val stageSpacing = 100.dp // Vertical distance between stages
    val offsetX = 60.dp      // Horizontal offset from center
    val stoneSize = 70.dp
    
    // Total height required for the scrollable area
    val mapHeight = (lessonCount - 1) * stageSpacing + stoneSize + 60.dp

    // Auto-scroll so the current level is in view
    LaunchedEffect(currentLevelIndex) {
        // This aims the scroll 100dp above the current stone's top region so the avatar and some
        // earlier path stay visible. Example: index 3 gives 300dp - 100dp = 200dp. Index 0 gives
        // -100dp, which is clamped to 0 below.
        val targetScrollDp = (currentLevelIndex * stageSpacing - 100.dp)
        val targetScroll = with(density) { targetScrollDp.toPx().toInt() }
        scope.launch { scrollState.animateScrollTo(targetScroll.coerceAtLeast(0)) }
    }

    // The outer box scrolls. The inner box's fixed height is what gives it something to scroll,
    // since fillMaxSize alone would not exceed the viewport.
    Box(
        modifier = modifier
            .fillMaxSize()
            .background(
                Brush.verticalGradient(
                    listOf(
                        Color(0xFF1B5E20),
                        Color(0xFF2E7D32),
                        Color(0xFF388E3C)
                    )
                )
            )
            .verticalScroll(scrollState),
        contentAlignment = Alignment.TopStart // Alignment for the internal content box
    ) {
        // Inner container that has the full height to force scrolling
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(mapHeight),
            contentAlignment = Alignment.TopStart
        ) {
            // 1. DRAW THE DASHED PATH
            Canvas(modifier = Modifier.fillMaxSize()) {
                val centerX = size.width / 2
                val stagePx = with(density) { stageSpacing.toPx() }
                val offsetPx = with(density) { offsetX.toPx() }
                val stonePx = with(density) { stoneSize.toPx() }
                
                // This must match the stones' layout so that dashes run through stone centres. A
                // stone's top is at 30dp + level * stageSpacing, and its centre is half of
                // stoneSize lower.
                val startY = stonePx / 2 + with(density) { 30.dp.toPx() }

                // There are lessonCount - 1 segments, one joining each stage to the next. With
                // zero or one stage, no path is drawn.
                for (level in 0 until lessonCount - 1) {
                    // Even levels sit left of centre and odd levels right. This parity must stay
                    // in step with isLeft in the stone loop, or segments will miss their stones.
                    val startX = centerX + if (level % 2 == 0) -offsetPx else offsetPx
                    val y1 = startY + level * stagePx
                    val endX = centerX + if ((level + 1) % 2 == 0) -offsetPx else offsetPx
                    val y2 = startY + (level + 1) * stagePx
                    
                    // A segment turns gold when the stage it starts from is completed, whatever
                    // the state of the stage it leads to.
                    val isReached = level in completedLessons
                    
                    // Draw dashed path
                    drawLine(
                        color = if (isReached) Color(0xFFFFD700) else Color.White.copy(alpha = 0.4f),
                        start = Offset(startX, y1),
                        end = Offset(endX, y2),
                        strokeWidth = 6f,
                        cap = StrokeCap.Round,
                        pathEffect = PathEffect.dashPathEffect(floatArrayOf(20f, 12f))
                    )
                }
            }

            // 2. DRAW THE LEVEL STONES
            for (level in 0 until lessonCount) {
                val themeDecor = themeDecorFor(level)
                val isCompleted = level in completedLessons
                val isCurrent = level == currentLevelIndex
                // A stage is locked only by its immediate predecessor. Stage 0 is never locked.
                // Because completedLessons need not be contiguous, a stage can be both completed
                // and locked.
                val isBlocked = level > 0 && (level - 1) !in completedLessons

                // This must use the same parity as the Canvas segment endpoints.
                val isLeft = level % 2 == 0
                val xShift = if (isLeft) -offsetX else offsetX
                val yShift = 30.dp + level * stageSpacing

                // Stones zig-zag left and right of the top-center line
                Box(
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(x = xShift, y = yShift)
                        .size(stoneSize)
                        .clip(CircleShape)
                        .background(
                            Brush.radialGradient(
                                listOf(themeDecor.floorColor, themeDecor.edgeColor)
                            )
                        )
                        .then(
                            if (!isBlocked) {
                                // Locked stages get no click handler, so onLessonSelected only
                                // ever receives unlocked indices. The clip comes before this
                                // modifier, so the touch ripple is circular.
                                Modifier.clickable { onLessonSelected(level) }
                            } else Modifier
                        ),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(text = themeDecor.emblem, fontSize = 22.sp)
                        Text(
                            text = "${level + 1}",
                            color = Color.White,
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }

                    // The overlay is declared after the number column so it is drawn on top and
                    // dims it.
                    if (isBlocked) {
                        Box(
                            modifier = Modifier
                                .fillMaxSize()
                                .background(Color.Black.copy(alpha = 0.5f), CircleShape),
                            contentAlignment = Alignment.Center
                        ) {
                            Text(text = "🔒", fontSize = 20.sp)
                        }
                    }

                    // The star is declared after the lock overlay, so a completed but locked stage
                    // still shows an undimmed star. It sits just inside the stone's right edge, where
                    // the circle clip leaves it whole.
                    if (isCompleted) {
                        Text(
                            text = "⭐",
                            fontSize = 14.sp,
                            modifier = Modifier
                                .align(Alignment.CenterEnd)
                                .offset(x = (-4).dp)
                        )
                    }
                }

                // Label
                Text(
                    text = labelFor(level),
                    color = if (isBlocked) Color.White.copy(alpha = 0.5f) else Color.White,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Medium,
                    textAlign = TextAlign.Center,
                    modifier = Modifier
                        .align(Alignment.TopCenter)
                        .offset(x = xShift, y = yShift + stoneSize + 2.dp)
                        .width(100.dp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )

                // Avatar (only on current)
                if (isCurrent) {
                    // The avatar is raised 24dp above the stone's top edge so it sits over the
                    // stone rather than covering the emoji.
                    Text(
                        text = "🧑",
                        fontSize = 20.sp,
                        modifier = Modifier
                            .align(Alignment.TopCenter)
                            .offset(x = xShift, y = yShift - 24.dp)
                    )
                }
            }
        }
    }
}
