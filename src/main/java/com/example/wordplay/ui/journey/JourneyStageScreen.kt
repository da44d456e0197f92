/*
 * Runs one stage of a journey lesson. On first composition it loads the hint count, the class's
 * lessons and the words for the lesson at lessonIndex, turning each word into a StageWord whose
 * sentence has the term masked. The player types each missing word, and a check updates the score
 * and the streak of wrong answers. The result card then either advances through advanceStage or
 * hands control to JourneyStageCardContent. When done turns true, completeStage saves the result
 * and may switch to a globe transition that walks to the next stage before leaving through
 * finishToMap. Many values are kept both as MutableState objects and as delegated vars so that
 * these helpers can read and write the same state as the screen.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.R
import com.example.wordplay.network.ApiHolder
import kotlinx.coroutines.launch

/**
 * classId selects the class whose progress and lessons are loaded, and lessonIndex is the
 * zero-based position of this lesson in that class's lesson list.
 */
@Composable
fun JourneyStageScreen(classId: Long, lessonIndex: Int, onBack: () -> Unit, onLogout: () -> Unit, onComplete: () -> Unit) {
    val theme = themeDecorFor(lessonIndex)
    // This default title is shown until a lesson description loads; lessonIndex 0 is titled as
    // stage 1.
    var lessonTitle by remember { mutableStateOf("Etap ${lessonIndex+1}") }
    // Stays 0 if the lessons request fails, and the globe then falls back to lessonThemes.size.
    var totalLessons by remember { mutableStateOf(0) }
    // These state holders are passed to JourneyStageCardContent, advanceStage and completeStage,
    // which change them directly, while the local vars read the same values.
    val wordsState = remember { mutableStateOf(listOf<StageWord>()) }; var words by wordsState
    val stepState = remember { mutableStateOf(0) }; var step by stepState
    val scoreState = remember { mutableStateOf(0) }; var score by scoreState
    val inputState = remember { mutableStateOf(TextFieldValue("")) }; var input by inputState
    val showResState = remember { mutableStateOf(false) }; var showRes by showResState
    val correctState = remember { mutableStateOf(false) }; var correct by correctState
    val doneState = remember { mutableStateOf(false) }; var done by doneState
    var loading by remember { mutableStateOf(true) }
    var hints by remember { mutableStateOf(0) }
    val showHintState = remember { mutableStateOf(false) }; var showHint by showHintState
    val isMovingState = remember { mutableStateOf(false) }; var isMoving by isMovingState
    val showGlobeTransitionState = remember { mutableStateOf(false) }; var showGlobeTransition by showGlobeTransitionState
    var globeWalkFinished by remember { mutableStateOf(false) }
    // The game is lost only when a third miss in a row comes after these summons have reached
    // zero.
    val heroSummonsState = remember { mutableStateOf(2) }; var heroSummons by heroSummonsState
    val consecutiveWrongState = remember { mutableStateOf(0) }; var consecutiveWrong by consecutiveWrongState
    val isGameOverState = remember { mutableStateOf(false) }; var isGameOver by isGameOverState
    val heroAnimatingState = remember { mutableStateOf(false) }; var heroAnimating by heroAnimatingState
    // Once set, finishToMap ignores further calls and the globe branch shows a spinner instead.
    var leaving by remember { mutableStateOf(false) }
    val saveErrorState = remember { mutableStateOf<String?>(null) }

    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // Remembered so the capability check runs once, and its result is passed on to completeStage.
    val canRunGlobe = remember { DeviceCapabilities.canRunGlobe(context) }

    // Remembered on scope and onComplete so the lambda keeps its identity across recompositions;
    // the leaving check means repeated taps or calls launch onComplete only once.
    val finishToMap: () -> Unit = remember(scope, onComplete) { {
        if (!leaving) {
            leaving = true
            scope.launch {
                onComplete()
            }
        }
    } }

    // Keyed on Unit, so it loads once while the screen stays composed. Any exception is swallowed,
    // and finally always clears loading, so the board appears even with no words.
    LaunchedEffect(Unit) {
        try {
            val progressResp = ApiHolder.api.getJourneyProgress(classId)
            if (progressResp.isSuccessful) {
                // For example, hintsAvailable 3 gives 3, and 0 with some completed lessons gives
                // 0. A failed request falls to the else branch and also gives 2.
                val body = progressResp.body()
                // Zero hints with no completed lessons means a fresh start: grant the default 2
                hints = body?.hintsAvailable?.takeIf { it != 0 }
                    ?: if (body?.completedLessons.isNullOrEmpty()) 2 else 0
            } else hints = 2
            val lessonsResp = ApiHolder.api.getLessonsForClass(classId)
            if (lessonsResp.isSuccessful) {
                val lessons = lessonsResp.body().orEmpty()
                totalLessons = lessons.size
                // Only a non-blank description replaces the default title.
                lessons.getOrNull(lessonIndex)?.description?.takeIf { it.isNotBlank() }?.let { lessonTitle = it }
                // If no lesson exists at this index, loading ends with an empty word list, and the
                // finally block still clears loading.
                val lessonId = lessons.getOrNull(lessonIndex)?.id ?: return@LaunchedEffect
                val fiszkiResp = ApiHolder.api.getFiszkiForLesson(lessonId)
                if (fiszkiResp.isSuccessful) {
                    // Entries missing nazwaEn, opisEn or id, or with a blank term or sentence, are
                    // dropped.
                    words = fiszkiResp.body().orEmpty().mapNotNull {
                        val term = it.nazwaEn ?: return@mapNotNull null
                        val sentence = it.opisEn ?: return@mapNotNull null
                        val id = it.id ?: return@mapNotNull null
                        if (term.isBlank() || sentence.isBlank()) return@mapNotNull null
                        // Replaces every occurrence ignoring case, so term "cat" in "The Cat sat"
                        // gives "The ___ sat". If the term is absent, the sentence is unchanged
                        // and a fixed sentence with a blank is used. The expected answer is the
                        // term itself.
                        val masked = sentence.replace(term, "___", true).let { s -> if (s == sentence) "The ___ is here." else s }
                        StageWord(term, masked, term, id)
                    }
                }
            }
        } catch (_: Exception) {} finally { loading = false }
    }

    Scaffold(
        topBar = {
            JourneyStageTopBar(theme, lessonTitle, onBack, onLogout, score, heroSummons, step, words)
        }
    ) { pad ->

        if (showGlobeTransition) {
            // After finishToMap has run, only a spinner is shown until navigation takes the screen
            // away.
            if (leaving) {
                Box(
                    Modifier.fillMaxSize().padding(pad).background(Color(0xFF1A237E)),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator(color = Color.White) }
                return@Scaffold
            }

            // With 5 lessons and lessonIndex 2, nextIndex is 3, the target is 3 and hasNext is
            // true. At lessonIndex 4, nextIndex 5 is clamped to 4 and hasNext is false.
            val totalForGlobe = if (totalLessons > 0) totalLessons else lessonThemes.size
            val nextIndex = lessonIndex + 1
            val targetIndex = nextIndex.coerceAtMost(totalForGlobe - 1)
            val hasNext = nextIndex < totalForGlobe

            Column(Modifier.fillMaxSize().padding(pad).padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    if (hasNext) "\uD83C\uDF0D Ruszasz do kolejnego etapu!" else "\uD83C\uDF0D Uko\u0144czy\u0142e\u015b wszystkie etapy!",
                    color = Color(0xFF283593), fontSize = 16.sp, fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center, modifier = Modifier.padding(vertical = 6.dp)
                )

                // Marks this lesson and every earlier one as completed, so lessonIndex 2 gives {0,
                // 1, 2}.
                val completedSet = (0..lessonIndex).toSet()
                // On the last stage the walk starts and ends on the same stage.
                val toIdx = if (hasNext) targetIndex else lessonIndex

                JourneyGlobe(
                    totalLessons = totalForGlobe,
                    completedLessons = completedSet,
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    walkFromStage = lessonIndex,
                    walkToStage = toIdx,
                    onWalkFinished = { globeWalkFinished = true }
                )

                Row(
                    modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons call finishToMap; this one is always enabled, so the player can
                    // leave before the walk ends.
                    OutlinedButton(
                        onClick = finishToMap,
                        modifier = Modifier.weight(1f)
                    ) {
                        FinishLabel()
                    }

                    // Enabled once the globe reports onWalkFinished, or at once when there is no
                    // next stage to walk to.
                    Button(
                        onClick = finishToMap,
                        modifier = Modifier.weight(1f),
                        enabled = globeWalkFinished || !hasNext,
                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6C63FF))
                    ) {
                        ContinueLabel()
                    }
                }
            }
            return@Scaffold
        }

        // Checked after the globe branch, so the transition is shown even if loading is still
        // true.
        if (loading) {
            Box(Modifier.fillMaxSize().padding(pad), Alignment.Center) { CircularProgressIndicator() }
            return@Scaffold
        }

        Column(Modifier.fillMaxSize().padding(pad).padding(horizontal = 8.dp, vertical = 4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // stepCount is at least 1, so an empty word list still draws a board; enemyLevel
            // follows the streak of wrong answers.
            Journey3DBoard(
                stepCount = maxOf(words.size, 1), currentStep = step, isStageDone = done,
                seed = lessonIndex, isMoving = isMoving, enemyLevel = consecutiveWrong,
                heroAnimating = heroAnimating, isGameOver = isGameOver,
                modifier = Modifier.weight(1f).fillMaxWidth()
            )

            Spacer(Modifier.height(6.dp))

            // Nothing is asked once the stage is done, or when loading produced no words.
            if (!done && words.isNotEmpty()) {
                val word = words[step]
                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color.Transparent)) {
                    WordCardContent(word)
                }
                Spacer(Modifier.height(6.dp))

                if (!showRes) {
                    Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        OutlinedTextField(
                            value = input,
                            onValueChange = { input = it },
                            label = { InputLabel() },
                            singleLine = true,
                            modifier = Modifier.weight(1f)
                        )
                        Spacer(Modifier.width(6.dp))
                        // The input is trimmed and compared ignoring case. A correct answer adds
                        // 10 and resets the streak, while a wrong one extends it. For example, a
                        // third miss in a row with summons at 0 sets game over, but with summons
                        // left it only shows the result card.
                        Button(onClick = {
                            correct = input.text.trim().equals(word.answer, ignoreCase = true)
                            if (correct) {
                                score += 10
                                consecutiveWrong = 0
                            } else {
                                consecutiveWrong++
                                if (consecutiveWrong >= 3 && heroSummons <= 0) {
                                    isGameOver = true
                                }
                            }
                            showRes = true
                        }, enabled = input.text.isNotBlank() && !isGameOver && !heroAnimating) { CheckLabel() }
                    }

                    // Offered only while hints remain and none is shown for the current word. The
                    // local count drops at once, useJourneyHint runs in the background and any
                    // exception it throws is swallowed.
                    if (hints > 0 && !showHint) {
                        OutlinedButton(
                            onClick = {
                                showHint = true; hints -= 1
                                scope.launch { try { ApiHolder.api.useJourneyHint(classId) } catch (_: Exception) {} }
                            },
                            modifier = Modifier.padding(top = 4.dp)
                        ) { HintLabel(hints) }
                    }
                    // A hint reveals the full expected answer.
                    if (showHint) {
                        Text(
                            word.answer,
                            color = Color(0xFFFF6F00),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                } else {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = if (correct) Color(0xFFC8E6C9) else Color(0xFFFFCDD2))
                    ) {
                        // The card content receives this screen's state holders, so anything it
                        // changes, such as summons, step or game over, appears here on the next
                        // recomposition.
                        with(JourneyStageCardContent(
                            onBack, scope, correctState, isGameOverState, consecutiveWrongState,
                            heroSummonsState, heroAnimatingState, wordsState, stepState, showHintState,
                            scoreState, showResState, inputState, doneState
                        )) { Content() }
                    }
                    // Auto-advance happens only after a correct answer, with no hero animation
                    // running and no game over. The effect is keyed on Unit, so it fires once each
                    // time this branch enters the composition.
                    if (correct && !heroAnimating && !isGameOver) {
                        LaunchedEffect(Unit) {
                            advanceStage(isMovingState, showResState, showHintState, inputState, stepState, wordsState, doneState)
                        }
                    }
                }
            }

            // Keyed on done, so completeStage runs once when the stage finishes, and any message
            // it puts in saveErrorState is shown in the card below.
            if (done) {
                LaunchedEffect(done) {
                    completeStage(classId, lessonIndex, canRunGlobe, finishToMap, scoreState, showGlobeTransitionState, saveErrorState)
                }

                Card(modifier = Modifier.fillMaxWidth(), colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF9C4))) {
                    JourneyCompletedContent(finishToMap, scoreState)
                    saveErrorState.value?.let { Text(it, color = Color.Red, modifier = Modifier.padding(8.dp)) }
                }
            }
        }
    }
}

/**
 * Label for the button that leaves for the map without waiting for the globe walk.
 */
@Composable
fun FinishLabel() {
    Text(stringResource(R.string.journey_finish))
}

/** One word of a stage: the word, its sentence with the word masked, the expected answer. */
data class StageWord(val word: String, val masked: String, val answer: String, val id: Long)

/**
 * Top bar tinted with the theme's floor colour, showing the emblem with the lesson title and a
 * line of progress, score and remaining hero summons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JourneyStageTopBar(
    theme: LessonTheme,
    lessonTitle: String,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    score: Int,
    heroSummons: Int,
    step: Int,
    words: List<StageWord>
) {
    TopAppBar(
        title = {
            Column {
                Text("${theme.emblem} $lessonTitle", fontWeight = FontWeight.Bold, fontSize = 18.sp, maxLines = 1)
                // step + 1 is capped at words.size, so with 5 words the last step reads 5/5 rather
                // than 6/5, and an empty list reads 0/0.
                Text(
                    "${minOf(step + 1, words.size)}/${words.size}  •  ⭐ $score  •  🦸 $heroSummons",
                    fontSize = 12.sp
                )
            }
        },
        navigationIcon = {
            IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz") }
        },
        actions = {
            IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, "Wyloguj") }
        },
        colors = TopAppBarDefaults.topAppBarColors(containerColor = theme.floorColor)
    )
}

/** The sentence with the stage's word masked; the player types the missing word. */
@Composable
fun WordCardContent(word: StageWord) {
    Column(Modifier.fillMaxWidth().padding(12.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("Uzupełnij zdanie:", color = Color.Gray, fontSize = 13.sp)
        Text(word.masked, fontSize = 18.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
    }
}

/**
 * Label of the answer input field.
 */
@Composable
fun InputLabel() {
    Text("Twoja odpowiedź")
}

/**
 * Label of the button that checks the typed answer.
 */
@Composable
fun CheckLabel() {
    Text("Sprawdź")
}

/**
 * The number shown is the count of hints still available.
 */
@Composable
fun HintLabel(hints: Int) {
    Text("💡 Podpowiedź ($hints)")
}

/**
 * Label of the button that continues after the globe walk.
 */
@Composable
fun ContinueLabel() {
    Text("Dalej")
}
