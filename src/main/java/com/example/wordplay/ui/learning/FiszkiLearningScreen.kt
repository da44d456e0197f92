/*
 * Renders a flashcard lesson in Compose. It reads FiszkiLearningUiState from the view model and
 * shows a loading or error panel until the cards arrive, then walks the user through steps held in
 * a local LearningStep value. In the flashcard step each card shows English and Polish text, an
 * image fetched by card id and two audio buttons, and horizontal swipes call the view model's
 * nextCard and prevCard. One ExoPlayer is created per screen, shared by every card's play buttons
 * and released when the screen leaves composition. Gap-fill results are stored in
 * CardSwitcherScreen and handed to the summary step, with a choice screen between the two.
 */
package com.example.wordplay.ui.learning

import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.media3.common.MediaItem
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import coil.compose.AsyncImage
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import com.example.wordplay.ui.theme.formMaxWidthFraction

/**
 * onGoToLessons defaults to onBack, so finishing the lesson navigates back unless the caller
 * passes a separate target.
 */
@Composable
fun FiszkiLearningScreen(
    viewModel: FiszkiLearningViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit,
    onGoToLessons: () -> Unit = onBack
) {
    // uiState is read through a property delegate, so every change to it recomposes this screen.
    val state by viewModel.uiState
    // The player is remembered, so the same instance is reused across recompositions and shared
    // with all cards below.
    val player = rememberAudioPlayer()
    val currentIndex = state.currentIndex
    val total = state.fiszki.size
    // The step lives in a plain remember, not in the view model or rememberSaveable, so it starts
    // again at FLASHCARDS whenever this composable is recreated, including after a configuration
    // change.
    var step by remember { mutableStateOf(LearningStep.FLASHCARDS) }

    // Releases the player once, when the screen leaves composition; rememberAudioPlayer itself
    // never releases it.
    DisposableEffect(Unit) { onDispose { player.release() } }

    WordPlayAdultTheme {
        Scaffold(
            topBar = {
                Column {
                    FiszkiLearningTopBar(
                        step = step,
                        onBack = onBack,
                        onLogout = onLogout,
                        onOpenSettings = onOpenSettings
                    )
                    // The progress bar is hidden only on the choice screen; on gap fill and
                    // summary it still shows the flashcard position.
                    if (step != LearningStep.CHOICE) {
                        // The divisor is clamped to 1 so an empty list does not divide by zero;
                        // with five cards and currentIndex 2 the bar reads 3/5 = 0.6, and on the
                        // last card it reaches 1.0.
                        LinearProgressIndicator(
                            progress = (currentIndex + 1).toFloat() / total.coerceAtLeast(1),
                            modifier = Modifier
                                .fillMaxWidth(formMaxWidthFraction())
                                .padding(bottom = 12.dp)
                        )
                    }
                }
            }
        ) { padding ->
            when {
                // Loading is checked before error, so if both are set the loading panel wins.
                state.isLoading -> {
                    LoadingStateContainer(
                        modifier = Modifier
                            .padding(padding)
                            .padding(16.dp),
                        isLoading = true,
                        errorMessage = null,
                        onRetry = {},
                        icon = "📚",
                        title = "Ładujemy fiszki",
                        subtitle = "Szykujemy proste karty, które pomogą zapamiętać ważne słowa."
                    ) {}
                }

                // onRetry asks the view model to fetch the cards again; the trailing content
                // lambda is empty because this panel only shows the error.
                state.error != null -> {
                    LoadingStateContainer(
                        modifier = Modifier
                            .padding(padding)
                            .padding(16.dp),
                        isLoading = false,
                        errorMessage = state.error,
                        onRetry = { viewModel.loadFiszki() },
                        icon = "🃏",
                        title = "Nie udało się wczytać fiszek",
                        subtitle = "Sprawdź połączenie i spróbuj ponownie."
                    ) {}
                }

                else -> {
                    Column(
                        modifier = Modifier
                            .padding(padding)
                            .padding(16.dp)
                            .fillMaxSize(),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        // CardSwitcherScreen exists only in this branch, so switching back to
                        // loading or error disposes it along with everything it remembered.
                        CardSwitcherScreen(
                            state = state,
                            step = step,
                            onStepChange = { step = it },
                            viewModel = viewModel,
                            player = player,
                            currentIndex = currentIndex,
                            onGoToLessons = onGoToLessons
                        )
                    }
                }
            }
        }
    }
}

/**
 * Chooses what to show for the current step and drives transitions through onStepChange, which
 * writes the step owned by FiszkiLearningScreen. From flashcards the user goes to gap fill, gap
 * fill finishes into the choice screen, and the choice screen leads back to either exercise or on
 * to the summary.
 */
@Composable
fun CardSwitcherScreen(
    state: FiszkiLearningUiState,
    step: LearningStep,
    onStepChange: (LearningStep) -> Unit,
    viewModel: FiszkiLearningViewModel,
    player: ExoPlayer,
    currentIndex: Int,
    onGoToLessons: () -> Unit
) {
    // wyniki ćwiczenia z lukami, przekazywane do podsumowania
    val gapResults = remember { mutableStateListOf<GapResult>() }

    // gapResults survives moves between steps because this composable stays composed across them,
    // but it is lost if this composable leaves composition.
    when (step) {
        LearningStep.FLASHCARDS -> {
            // An out-of-range index, including any index into an empty list, returns from the
            // composable, so this step then draws nothing, not even the button to gap fill.
            val fiszka = state.fiszki.getOrNull(currentIndex) ?: return
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(16.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth(formMaxWidthFraction())
                        .fillMaxHeight(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(
                        "👈 Przewijaj w prawo lub lewo 👉",
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF757575),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(bottom = 8.dp)
                    )

                    // Keying by index makes Compose build a fresh card and a fresh gesture handler
                    // for each card instead of reusing the previous card's state.
                    key(currentIndex) {
                        // The play callbacks take their URL from the view model's current card
                        // rather than from the fiszka argument, and they do nothing when that URL
                        // is null.
                        FiszkaLearningCard(
                            fiszka = fiszka,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .swipeToNavigate(
                                    onSwipeLeft = { viewModel.nextCard() },
                                    onSwipeRight = { viewModel.prevCard() }
                                ),
                            onPlayEn = {
                                viewModel.currentAudioEn()?.let { url ->
                                    try {
                                        // setMediaItem replaces whatever the shared player was
                                        // playing, so tapping EN and then PL stops the English
                                        // clip; prepare runs before play so the new item is
                                        // loaded.
                                        val item = MediaItem.fromUri(url)
                                        player.setMediaItem(item)
                                        player.prepare()
                                        player.play()
                                    } catch (e: Exception) {
                                        // A malformed URL is only logged, so the card keeps
                                        // working without sound.
                                        Log.e("AUDIO", "Bad EN URL: $url", e)
                                    }
                                }
                            },
                            onPlayPl = {
                                viewModel.currentAudioPl()?.let { url ->
                                    try {
                                        // Same sequence as the English button, run on the same
                                        // shared player.
                                        val item = MediaItem.fromUri(url)
                                        player.setMediaItem(item)
                                        player.prepare()
                                        player.play()
                                    } catch (e: Exception) {
                                        Log.e("AUDIO", "Bad PL URL: $url", e)
                                    }
                                }
                            }
                        )
                    }

                    Spacer(Modifier.height(16.dp))
                    // Moves to the gap-fill step without checking how many cards were viewed.
                    Button(
                        onClick = { onStepChange(LearningStep.GAP_FILL) },
                        modifier = Modifier.fillMaxWidth()
                    ) { Text("Przejdź do zdań z lukami") }
                }
            }
        }

        LearningStep.GAP_FILL -> {
            // Receives the whole card list, not just the current card; on finish, the old results
            // are cleared before the new ones are added so the summary sees only the latest run.
            GapFillExercise(
                fiszki = state.fiszki,
                onFinished = { results ->
                    gapResults.clear()
                    gapResults.addAll(results)
                    onStepChange(LearningStep.CHOICE)
                },
                modifier = Modifier.fillMaxSize()
            )
        }

        // Choosing flashcards again changes only the step, so currentIndex stays wherever the view
        // model left it.
        LearningStep.CHOICE -> ExerciseChoiceCard(
            onFlashcards = { onStepChange(LearningStep.FLASHCARDS) },
            onGapFill = { onStepChange(LearningStep.GAP_FILL) },
            onSummary = { onStepChange(LearningStep.SUMMARY) }
        )

        LearningStep.SUMMARY -> {
            // toList passes a copy, so later changes to gapResults do not alter the list the
            // summary was given.
            LessonSummary(
                results = gapResults.toList(),
                onFinish = onGoToLessons,
                modifier = Modifier.fillMaxSize()
            )
        }
    }
}

/**
 * Shown after gap fill; each option only changes the step, and the finish button leads to the
 * summary rather than leaving the screen.
 */
@Composable
private fun ExerciseChoiceCard(
    onFlashcards: () -> Unit,
    onGapFill: () -> Unit,
    onSummary: () -> Unit
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(16.dp),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(formMaxWidthFraction()),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                "Co chcesz zrobić dalej?",
                style = MaterialTheme.typography.headlineSmall,
                fontWeight = FontWeight.Bold,
                color = Color(0xFF6C63FF),
                textAlign = TextAlign.Center
            )
            Spacer(Modifier.height(24.dp))

            ChoiceTile(
                emoji = "📝",
                title = "Fiszki",
                subtitle = "Wróć do nauki fiszek",
                color = Color(0xFF42A5F5),
                onClick = onFlashcards
            )

            Spacer(Modifier.height(12.dp))

            ChoiceTile(
                emoji = "✍️",
                title = "Zdania z lukami",
                subtitle = "Ćwicz jeszcze raz",
                color = Color(0xFF26A69A),
                onClick = onGapFill
            )

            Spacer(Modifier.height(24.dp))

            Button(
                onClick = onSummary,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(14.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6C63FF))
            ) { Text("Zakończ lekcję") }
        }
    }
}

/**
 * The whole card is clickable, with the emoji beside a bold title and a subtitle dimmed to 85
 * percent alpha, all on the given solid colour.
 */
@Composable
private fun ChoiceTile(
    emoji: String,
    title: String,
    subtitle: String,
    color: Color,
    onClick: () -> Unit
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = color)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(18.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(emoji, style = MaterialTheme.typography.headlineMedium)
            Spacer(Modifier.width(16.dp))
            Column {
                Text(
                    title,
                    style = MaterialTheme.typography.titleMedium,
                    color = Color.White,
                    fontWeight = FontWeight.Bold
                )
                Text(
                    subtitle,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color.White.copy(alpha = 0.85f)
                )
            }
        }
    }
}

/** Karta fiszki */
@Composable
private fun FiszkaLearningCard(
    fiszka: FiszkaDto,
    modifier: Modifier = Modifier,
    onPlayEn: () -> Unit,
    onPlayPl: () -> Unit
) {
    // The image URL is built from the card id; a card without an id gets the placeholder box below
    // instead of a request.
    val imageUrl = fiszka.id?.let { id ->
        ApiHolder.fullUrl("api/fiszki/learning/$id/image")
    }

    Card(
        modifier = modifier,
        shape = RoundedCornerShape(24.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 8.dp)
    ) {
        // SpaceBetween pins the English block to the top and the Polish block to the bottom, while
        // the weighted image box in the middle takes all remaining height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(Color(0xFFF3E5F5).copy(alpha = 0.3f), Color.White)
                    )
                )
                .padding(16.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "🇬🇧 ${fiszka.nazwaEn.orEmpty()}",
                    style = MaterialTheme.typography.headlineSmall,
                    color = Color(0xFF1565C0),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                // The description and its spacer are shown only when the text is non-blank.
                if (!fiszka.opisEn.isNullOrBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        fiszka.opisEn,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Disabled when the card has no English audio path, so onPlayEn runs only for
                // cards that have one.
                OutlinedButton(
                    onClick = onPlayEn,
                    enabled = !fiszka.audioPathEn.isNullOrBlank()
                ) { Text("🔊 EN") }
            }

            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Coil loads the URL asynchronously; the placeholder branch is used only when
                // there is no id at all, not when loading fails.
                if (imageUrl != null) {
                    AsyncImage(
                        model = imageUrl,
                        contentDescription = "Ilustracja do fiszki",
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                    )
                } else {
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .fillMaxHeight()
                            .background(
                                MaterialTheme.colorScheme.surfaceVariant,
                                MaterialTheme.shapes.medium
                            ),
                        contentAlignment = Alignment.Center
                    ) { Text("Brak obrazka", style = MaterialTheme.typography.bodySmall) }
                }
            }

            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    "🇵🇱 ${fiszka.nazwaPl.orEmpty()}",
                    style = MaterialTheme.typography.headlineSmall,
                    color = Color(0xFF2E7D32),
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                if (!fiszka.opisPl.isNullOrBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        fiszka.opisPl,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center
                    )
                }
                Spacer(Modifier.height(8.dp))
                // Disabled when the card has no Polish audio path, mirroring the English button.
                OutlinedButton(
                    onClick = onPlayPl,
                    enabled = !fiszka.audioPathPl.isNullOrBlank()
                ) { Text("🔊 PL") }
            }
        }
    }
}

/**
 * Builds an ExoPlayer whose media requests go through OkHttpDataSource on ApiHolder.okHttpClient,
 * so audio downloads use the same HTTP client as the API calls. The caller owns the player and
 * must release it. remember has no keys, so a change of context does not rebuild the player.
 */
@Composable
fun rememberAudioPlayer(): ExoPlayer {
    val context = LocalContext.current
    return remember {
        ExoPlayer.Builder(context)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(OkHttpDataSource.Factory(ApiHolder.okHttpClient))
            )
            .build()
    }
}

/**
 * Swipe do nawigacji: w lewo -> następna, w prawo -> poprzednia.
 */
private fun Modifier.swipeToNavigate(
    enabled: Boolean = true,
    thresholdDp: Float = 40f,
    onSwipeLeft: () -> Unit,
    onSwipeRight: () -> Unit
): Modifier {
    // With enabled false, the modifier is returned unchanged and no gesture detection is attached.
    if (!enabled) return this
    // composed lets this modifier read the local density and remember state separately for each
    // element it is applied to.
    return composed {
        val density = LocalDensity.current
        // The threshold scales with screen density; for example, 40dp at a density of 2.5 is
        // 100px.
        val thresholdPx = with(density) { thresholdDp.dp.toPx() }
        // pointerInput keyed on Unit never restarts, so the callbacks are read through
        // rememberUpdatedState to reach the newest lambdas.
        val currentOnSwipeLeft by rememberUpdatedState(onSwipeLeft)
        val currentOnSwipeRight by rememberUpdatedState(onSwipeRight)
        // The accumulator is a plain local captured by the gesture coroutine; it is reset at each
        // drag start, end and cancel.
        var totalDrag = 0f

        pointerInput(Unit) {
            // Only the total horizontal distance at the end of a drag counts, so one gesture
            // triggers at most one navigation, and a cancelled drag triggers none. Leftward
            // movement gives negative amounts: with a 100px threshold, a drag totalling -130px
            // calls onSwipeLeft, +100px calls onSwipeRight, and -60px does nothing. Consuming each
            // change stops parent elements from also handling the drag.
            detectHorizontalDragGestures(
                onDragStart = { totalDrag = 0f },
                onDragEnd = {
                    if (totalDrag <= -thresholdPx) currentOnSwipeLeft()
                    else if (totalDrag >= thresholdPx) currentOnSwipeRight()
                    totalDrag = 0f
                },
                onDragCancel = { totalDrag = 0f },
                onHorizontalDrag = { change, dragAmount ->
                    change.consume()
                    totalDrag += dragAmount
                }
            )
        }
    }
}
