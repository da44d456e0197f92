/*
 * Renders a statistics browser with three drill-down levels: a grid of classes, the lessons of one
 * class, and the flashcards of one lesson. The level shown depends only on which of selectedLesson
 * and selectedClass are set in the view model's uiState. Chip rows for kind and direction sit
 * above every level, and all clicks are passed back to the view model or to the caller's lambdas.
 * The flashcard level keeps one remembered MutableState holding a MediaPlayer. That state is
 * shared by the play action, playFromFile's listeners and a dispose effect, so a player can be
 * stopped and released from any of them. StatsContent repeats the chips and level choice with
 * plain callbacks in place of a view model.
 */
package com.example.wordplay.ui.stats

import android.media.MediaPlayer
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.VolumeUp
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.settings.UserSettings
import com.example.wordplay.ui.theme.WordPlayChildTheme
import com.example.wordplay.ui.theme.adaptiveGridColumns
import java.io.File

/**
 * Hosts the whole screen. The view model supplies state and settings and receives every in-screen
 * action, while the three lambdas are the only ways out to other screens.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StatsScreen(
    viewModel: StatsViewModel,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit,
    onBack: () -> Unit
) {
    // Reading uiState through a delegate makes each later read of state track that State, so a new
    // value from the view model recomposes the parts that read it.
    val state by viewModel.uiState
    // Only review_threshold is used from settings on this screen; it sets the cut-off for the
    // urgent flashcard filter.
    val settings = viewModel.settings

    WordPlayChildTheme {
        Scaffold(
        topBar = {
            val title = when {
                // selectedLesson is tested before selectedClass, so when both are set the lesson
                // title wins. The content switch below uses the same order.
                state.selectedLesson != null -> "📝 ${state.selectedLesson!!.lessonName}"
                state.selectedClass != null -> "📚 ${state.selectedClass!!.className}"
                else -> "📊 Statystyki — wybierz klasę"
            }

            val showBack = (state.selectedClass != null) || (state.selectedLesson != null)

            TopAppBar(
                title = { Text(title, color = Color.White) },
                navigationIcon = {
                    if (showBack) {
                        // Back climbs one level inside the screen: from a lesson to its class, or
                        // from a class to the class grid. It checks the same order as the title,
                        // so it always leaves the level whose title is shown.
                        IconButton(onClick = {
                            if (state.selectedLesson != null) {
                                viewModel.onBackFromLesson()
                            } else {
                                viewModel.onBackFromClass()
                            }
                        }) {
                            Icon(
                                Icons.Default.ArrowBack,
                                contentDescription = "Wstecz",
                                tint = Color.White
                            )
                        }
                    } else {
                        // At the top level the same arrow leaves the screen through the caller's
                        // onBack, not through the view model.
                        IconButton(onClick = onBack) {
                            Icon(
                                Icons.Default.ArrowBack,
                                contentDescription = "Powrót",
                                tint = Color.White
                            )
                        }
                    }
                },
                actions = {
                    IconButton(onClick = { viewModel.loadAllForCurrentMode() }) {
                        // Refresh asks the view model to reload for the current mode; while
                        // isLoading is set, the spinner below replaces all content.
                        Icon(
                            Icons.Default.Refresh,
                            contentDescription = "Odśwież",
                            tint = Color.White
                        )
                    }
                    IconButton(onClick = { viewModel.toggleLang() }) {
                        // The flag shows the language a tap switches to. With "pl" the US flag is
                        // shown; with any other value the Polish flag is shown.
                        Text(
                            if (viewModel.settings.language == "pl") "🇺🇸" else "🇵🇱",
                            color = Color.White
                        )
                    }
                    IconButton(onClick = onOpenSettings) {
                        // Settings and logout are passed straight to the caller and change nothing
                        // in the view model here.
                        Icon(
                            Icons.Default.Settings,
                            contentDescription = "Ustawienia",
                            tint = Color.White
                        )
                    }
                    IconButton(onClick = onLogout) {
                        Icon(
                            Icons.Default.ExitToApp,
                            contentDescription = "Wyloguj",
                            tint = Color.White
                        )
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color.Transparent
                )
            )
        }
    ) { inner ->
        Box(
            Modifier
                .padding(inner)
                .fillMaxSize()
        ) {
            // Loading wins over an error, and an error wins over content. An error that is null or
            // blank counts as no error, so the lists are shown.
            when {
                state.isLoading ->
                    CircularProgressIndicator(
                        Modifier.align(Alignment.Center)
                    )

                // The isNullOrBlank guard already proves error is non-null here; the ?: "" only
                // satisfies the String type.
                !state.error.isNullOrBlank() ->
                    Text(
                        state.error ?: "",
                        color = Color.White,
                        modifier = Modifier.padding(24.dp)
                    )

                else -> {
                    // The chip rows stay above all three levels, so kind and direction can be
                    // changed at any depth without touching selectedClass or selectedLesson here.
                    Column(
                        Modifier.padding(start = 16.dp, end = 16.dp, top = 16.dp)
                    ) {
                        Row(
                            Modifier.padding(bottom = 8.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // Each chip is marked selected when state.kind equals its value, and
                            // clicking it passes that value to changeKind.
                            FilterChip(
                                selected = state.kind == StatsKind.ASR,
                                onClick = { viewModel.changeKind(StatsKind.ASR) },
                                label = { Text("Pamięć Mówienia") }
                            )
                            Spacer(Modifier.width(8.dp))
                            FilterChip(
                                selected = state.kind == StatsKind.OCR,
                                onClick = { viewModel.changeKind(StatsKind.OCR) },
                                label = { Text("Sprawne Oko") }
                            )
                        }

                        Row(
                            Modifier.padding(bottom = 16.dp),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            // The direction chips set mode. In the lesson level, mode also decides
                            // whether the English or the Polish word of a flashcard is shown
                            // first.
                            FilterChip(
                                selected = state.mode == AsrDirection.PL_TO_EN,
                                onClick = { viewModel.changeMode(AsrDirection.PL_TO_EN) },
                                label = { Text("🇵🇱 ➜ 🇺🇸") }
                            )
                            Spacer(Modifier.width(8.dp))
                            FilterChip(
                                selected = state.mode == AsrDirection.EN_TO_PL,
                                onClick = { viewModel.changeMode(AsrDirection.EN_TO_PL) },
                                label = { Text("🇺🇸 ➜ 🇵🇱") }
                            )
                        }

                        when {
                            // Same precedence as the title: the lesson level first, then the class
                            // level, and otherwise the class grid.
                            state.selectedLesson != null -> {
                                // The threshold is a percent on the same scale as each flashcard's
                                // lastScore, which the list compares against it.
                                FiszkiStatsList(
                                    selectedLesson = state.selectedLesson!!,
                                    fiszki = state.fiszki,
                                    direction = state.mode,
                                    reviewThreshold = settings.review_threshold
                                )
                            }

                            state.selectedClass != null -> {
                                // Tapping a lesson reports only its lessonId; the view model then
                                // sets selectedLesson, which switches this branch to the flashcard
                                // list.
                                LessonsStatsList(
                                    selectedClass = state.selectedClass!!,
                                    lessons = state.lessons,
                                    onLessonClick = { viewModel.onLessonSelected(it) }
                                )
                            }

                            else -> {
                                // Tapping a class reports its classId to onClassSelected; this
                                // grid is the only level with no selection.
                                ClassesStatsList(
                                    classes = state.classes,
                                    onClassClick = { viewModel.onClassSelected(it) }
                                )
                            }
                        }
                    }
                }
            }
        }
    }
    }
}

/**
 * Shows the same chip rows and level switch as StatsScreen's content, but with no top bar, spinner
 * or error text, and every action as a callback. Class and lesson clicks report Long ids. Both
 * rows are centred across the full width.
 */
@Composable
fun StatsContent(
    state: StatsUiState,
    settings: UserSettings,
    onChangeKind: (StatsKind) -> Unit,
    onChangeMode: (AsrDirection) -> Unit,
    onClassClick: (Long) -> Unit,
    onLessonClick: (Long) -> Unit
) {
    Column(
        Modifier.fillMaxSize()
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            FilterChip(
                selected = state.kind == StatsKind.ASR,
                onClick = { onChangeKind(StatsKind.ASR) },
                label = { Text("Pamięć Mówienia") }
            )
            Spacer(Modifier.width(8.dp))
            FilterChip(
                selected = state.kind == StatsKind.OCR,
                onClick = { onChangeKind(StatsKind.OCR) },
                label = { Text("Sprawne Oko") }
            )
        }

        Row(
            Modifier
                .fillMaxWidth()
                .padding(bottom = 16.dp),
            horizontalArrangement = Arrangement.Center
        ) {
            FilterChip(
                selected = state.mode == AsrDirection.PL_TO_EN,
                onClick = { onChangeMode(AsrDirection.PL_TO_EN) },
                label = { Text("🇵🇱 ➜ 🇺🇸") }
            )
            Spacer(Modifier.width(8.dp))
            FilterChip(
                selected = state.mode == AsrDirection.EN_TO_PL,
                onClick = { onChangeMode(AsrDirection.EN_TO_PL) },
                label = { Text("🇺🇸 ➜ 🇵🇱") }
            )
        }

        when {
            // Same order as StatsScreen: a selected lesson hides the class level even when a class
            // is also selected.
            state.selectedLesson != null -> {
                FiszkiStatsList(
                    selectedLesson = state.selectedLesson,
                    fiszki = state.fiszki,
                    direction = state.mode,
                    reviewThreshold = settings.review_threshold
                )
            }

            state.selectedClass != null -> {
                LessonsStatsList(
                    selectedClass = state.selectedClass,
                    lessons = state.lessons,
                    onLessonClick = onLessonClick
                )
            }

            else -> {
                ClassesStatsList(
                    classes = state.classes,
                    onClassClick = onClassClick
                )
            }
        }
    }
}

/**
 * Grid of class cards. Each card is a transparent button whose content is painted by
 * ClassStatsCardContent.
 */
@Composable
private fun ClassesStatsList(
    classes: List<ClassStatsUi>,
    onClassClick: (Long) -> Unit
) {
    // The six gradient pairs and six emojis are used in turn by position, not tied to a class, so
    // a card's look changes if the list order changes.
    val gradients = listOf(
        listOf(Color(0xFF42A5F5), Color(0xFF1E88E5)),
        listOf(Color(0xFFAB47BC), Color(0xFF8E24AA)),
        listOf(Color(0xFF26A69A), Color(0xFF00897B)),
        listOf(Color(0xFFFF7043), Color(0xFFE64A19)),
        listOf(Color(0xFFFFA726), Color(0xFFF57C00)),
        listOf(Color(0xFF66BB6A), Color(0xFF388E3C))
    )
    val emojis = listOf("📊", "🏆", "⭐", "🎯", "📈", "🌟")

    // An empty list shows only this message; returning early means no grid is created.
    if (classes.isEmpty()) {
        Text("🔍 Brak klas z przypisanymi lekcjami.", color = Color(0xFF757575))
        return
    }

    // The column count comes from adaptiveGridColumns and is also passed into each card's content.
    val columns = adaptiveGridColumns()
    LazyVerticalGrid(
        columns = GridCells.Fixed(columns),
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The container colour is transparent and the padding zero so the gradient box below fills
        // the whole 100 dp button.
        itemsIndexed(classes) { index, cls ->
            Button(
                onClick = { onClassClick(cls.classId) },
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color.Transparent,
                    contentColor = Color.White
                ),
                shape = RoundedCornerShape(16.dp),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(100.dp),
                contentPadding = PaddingValues(0.dp)
            ) {
                // Example: the card at index 8 gets gradients[8 % 6] = gradients[2] and emojis[2].
                // The seventh card, at index 6, starts the cycle again.
                val gradient = gradients[index % gradients.size]
                val emoji = emojis[index % emojis.size]

                ClassStatsCardContent(columns, gradient, cls, emoji)
            }
        }
    }
}

/**
 * The gradient card of one class in the stats grid.
 */
@Composable
fun ClassStatsCardContent(
    statsColumns: Int,
    gradient: List<Color>,
    cls: ClassStatsUi,
    emoji: String
) {
    // The gradient is drawn first and a 15 % black layer on top darkens it under the white text
    // and icons.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .gradientSurface(
                colors = gradient,
                shape = RoundedCornerShape(16.dp)
            )
            .background(Color.Black.copy(alpha = 0.15f)),
        contentAlignment = Alignment.CenterStart
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(12.dp)
        ) {
            // A 54 dp, almost opaque white circle holds the emoji so it stands out against any
            // gradient.
            Box(
                modifier = Modifier
                    .size(54.dp)
                    .background(Color.White.copy(alpha = 0.95f), CircleShape),
                contentAlignment = Alignment.Center
            ) {
                Text(emoji, fontSize = 22.sp)
            }
            Spacer(Modifier.width(12.dp))
            Column {
                // The class name is kept to one line and ends in an ellipsis when it is too long.
                Text(
                    cls.className,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}

/**
 * List of lesson cards for one class. Each card shows average OCR and ASR scores, and a click
 * reports the lesson's id.
 */
@Composable
private fun LessonsStatsList(
    selectedClass: ClassStatsUi,
    lessons: List<LessonStatsUi>,
    onLessonClick: (Long) -> Unit
) {
    // This palette and emoji set differ from the class grid and are used in turn by index in the
    // same way.
    val gradients = listOf(
        listOf(Color(0xFF5C6BC0), Color(0xFF3949AB)),
        listOf(Color(0xFFEC407A), Color(0xFFC62828)),
        listOf(Color(0xFF26C6DA), Color(0xFF00838F)),
        listOf(Color(0xFFFF8A65), Color(0xFFD84315)),
        listOf(Color(0xFF9CCC65), Color(0xFF558B2F)),
        listOf(Color(0xFFFFCA28), Color(0xFFF9A825))
    )
    val emojis = listOf("📖", "✏️", "🎯", "💡", "🌟", "🎵")

    // The class header is drawn before the empty check, so it stays visible when the class has no
    // lessons.
    Column(Modifier.fillMaxSize()) {
        Text(
            "📚 Klasa: ${selectedClass.className}",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(10.dp))

        // Column's content lambda is inlined, so this return leaves LessonsStatsList after the
        // header and message have been emitted.
        if (lessons.isEmpty()) {
            Text("🔍 Brak lekcji w tej klasie.", color = Color(0xFF757575))
            return
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Like the class cards, the button is transparent with zero padding, and its colours
            // come only from the box inside.
            itemsIndexed(lessons) { index, lesson ->
                Button(
                    onClick = { onLessonClick(lesson.lessonId) },
                    colors = ButtonDefaults.buttonColors(
                        containerColor = Color.Transparent,
                        contentColor = Color.White
                    ),
                    shape = RoundedCornerShape(16.dp),
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp),
                    contentPadding = PaddingValues(0.dp)
                ) {
                    // Example: the lesson at index 7 uses gradients[1] and emojis[1].
                    val gradient = gradients[index % gradients.size]
                    val emoji = emojis[index % emojis.size]

                    Box(
                        modifier = Modifier
                            .fillMaxSize()
                            .gradientSurface(
                                colors = gradient,
                                shape = RoundedCornerShape(16.dp)
                            )
                            .background(Color.Black.copy(alpha = 0.15f)),
                        contentAlignment = Alignment.CenterStart
                    ) {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.padding(12.dp)
                        ) {
                            Box(
                                modifier = Modifier
                                    .size(54.dp)
                                    .background(Color.White.copy(alpha = 0.95f), CircleShape),
                                contentAlignment = Alignment.Center
                            ) {
                                Text(emoji, fontSize = 22.sp)
                            }
                            Spacer(Modifier.width(12.dp))
                            Column {
                                Text(
                                    lesson.lessonName,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 1,
                                    overflow = TextOverflow.Ellipsis
                                )
                                // A null average shows a dash. Otherwise it is formatted with one
                                // decimal in the default locale, so 87.26 becomes "87.3" or
                                // "87,3".
                                val ocrTxt = lesson.ocrScoreAvg?.let {
                                    "👁️ Sprawne Oko: ${"%.1f".format(it)}%"
                                } ?: "👁️ Sprawne Oko: —"
                                val asrTxt = lesson.asrScoreAvg?.let {
                                    "🎤 Pamięć Mówienia: ${"%.1f".format(it)}%"
                                } ?: "🎤 Pamięć Mówienia: —"
                                Text(ocrTxt, style = MaterialTheme.typography.bodySmall)
                                Text(asrTxt, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Flashcard list for one lesson. It can be narrowed to cards below the review threshold, and each
 * card with an audio file gets a play button.
 */
@Composable
private fun FiszkiStatsList(
    selectedLesson: LessonStatsUi,
    fiszki: List<FiszkaStatsUi>,
    direction: AsrDirection,
    reviewThreshold: Float
) {
    // The context and coroutine scope are handed to the play action built for each card.
    val ctx = LocalContext.current
    // One player slot for the whole list, kept across recompositions. Every card's play action
    // shares it with playFromFile and the dispose effect below.
    val mediaState = remember { mutableStateOf<MediaPlayer?>(null) }
    // rememberCoroutineScope gives a scope that is cancelled when this list leaves composition.
    val scope = rememberCoroutineScope()

    // Keyed on Unit, the effect is set up once. Its onDispose runs when the list leaves
    // composition, for example on going back to the lessons, so no player keeps playing after
    // that.
    DisposableEffect(Unit) {
        onDispose {
            // MediaPlayer.stop throws IllegalStateException in some player states. The finally
            // still releases the player and clears the slot when that happens.
            try {
                mediaState.value?.stop()
            } catch (_: Exception) {
            } finally {
                try {
                    mediaState.value?.release()
                } catch (_: Exception) {
                }
                mediaState.value = null
            }
        }
    }

    // Stan do przełączania listy
    var showUrgentOnly by remember { mutableStateOf(false) }

    // Lista "do pilnej powtórki" (procent < review_threshold)
    val urgentFiszki = remember(fiszki, reviewThreshold) {
        // A missing lastScore counts as 0, and the comparison is strict. With a threshold of 60:
        // 45 and null are urgent, while 60 is not.
        fiszki.filter { (it.lastScore ?: 0f) < reviewThreshold }
    }

    // The toggle only switches which list is drawn; both lists are built in every composition.
    val visibleFiszki = if (showUrgentOnly) urgentFiszki else fiszki

    Column(Modifier.fillMaxSize()) {
        Text(
            "📝 Lekcja: ${selectedLesson.lessonName}",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        // The toggle button is disabled while no card is urgent, so the urgent view cannot be
        // entered from an empty list.
        Spacer(Modifier.height(8.dp))

        // Przycisk przełączający
        OutlinedButton(
            onClick = { showUrgentOnly = !showUrgentOnly },
            enabled = urgentFiszki.isNotEmpty()
        ) {
            // toInt drops the fraction of the threshold for display: 60.0 shows as "< 60%".
            val label = if (showUrgentOnly) {
                "Pokaż wszystkie słówka"
            } else {
                "Lista słówek do pilnej powtórki (< ${reviewThreshold.toInt()}%)"
            }
            Text(label)
        }

        // Komunikat, gdy brak słówek poniżej progu
        if (!showUrgentOnly && urgentFiszki.isEmpty()) {
            // This note is shown only in the all-words view, so in the urgent view the toggle
            // label alone explains the filter.
            Spacer(Modifier.height(4.dp))
            Text(
                "Brak słówek poniżej progu ${reviewThreshold.toInt()}%.",
                style = MaterialTheme.typography.bodyMedium
            )
        }

        Spacer(Modifier.height(8.dp))

        // Either list being empty ends rendering after the header and toggle; the inlined Column
        // lets this return leave the whole function.
        if (visibleFiszki.isEmpty()) {
            Text("Brak fiszek w tej lekcji.")
            return
        }

        LazyColumn(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Items are not given keys, so the lazy list tracks each card by its position in
            // visibleFiszki.
            items(visibleFiszki) { fiszka ->
                Card(
                    modifier = Modifier.fillMaxWidth(),
                    colors = CardDefaults.cardColors(
                        containerColor = Color.Transparent
                    ),
                    shape = RoundedCornerShape(16.dp),
                    content = {
                        Row(
                            verticalAlignment = Alignment.CenterVertically,
                            modifier = Modifier.padding(12.dp)
                        ) {
                            // weight(1f) gives the text column all remaining width, which keeps
                            // the play button at the right edge.
                            Column(Modifier.weight(1f)) {
                                // Both values are assigned in every branch of the when, so they
                                // can be vals. PL_TO_EN shows the English word first and EN_TO_PL
                                // the Polish word first.
                                val primary: String
                                val secondary: String?
                                when (direction) {
                                    AsrDirection.PL_TO_EN -> {
                                        primary = fiszka.wordEn
                                        secondary = fiszka.wordPl
                                    }

                                    AsrDirection.EN_TO_PL -> {
                                        primary = fiszka.wordPl
                                        secondary = fiszka.wordEn
                                    }
                                }
                                Text(
                                    primary,
                                    fontWeight = FontWeight.Bold,
                                    maxLines = 2
                                )
                                // The second word is left out when it is null or blank, so the
                                // card then has only the main word and the score.
                                if (!secondary.isNullOrBlank()) {
                                    Text(
                                        secondary,
                                        maxLines = 2,
                                        style = MaterialTheme.typography.bodySmall
                                    )
                                }
                                // The last score is rounded to a whole percent, so 72.6 becomes
                                // "73%". A null score shows the line with a dash.
                                val score = fiszka.lastScore?.let {
                                    "📊 Wynik z ostatniej powtórki: ${"%.0f".format(it)}%"
                                } ?: "naświetlenie z ostatniej powtórki: —"
                                Spacer(Modifier.height(4.dp))
                                Text(score, style = MaterialTheme.typography.bodySmall)
                            }

                            // The play button appears only for cards whose audioFile is non-null
                            // and not blank.
                            if (!fiszka.audioFile.isNullOrBlank()) {
                                Row(modifier = Modifier.padding(start = 12.dp)) {
                                    // FiszkaAudioPlayAction is called during composition, and its
                                    // result is used directly as the button's onClick, with the
                                    // shared player slot passed in.
                                    TextButton(onClick = FiszkaAudioPlayAction(scope, direction, ctx, fiszka, mediaState)) {
                                        Icon(
                                            Icons.AutoMirrored.Filled.VolumeUp,
                                            contentDescription = "Odsłuch",
                                            tint = Color.White
                                        )
                                    }
                                }
                            }
                        }
                    }
                )
            }
        }
    }
}

/**
 * Stops and releases any player already in the slot, then builds, prepares and starts a new one
 * for the file and stores it in the slot.
 */
fun playFromFile(mediaState: MutableState<MediaPlayer?>, file: File) {
    // Releasing first means the slot never holds two players; a failing stop is ignored so the
    // release in finally still runs.
    try {
        mediaState.value?.stop()
    } catch (_: Exception) {
    } finally {
        try {
            mediaState.value?.release()
        } catch (_: Exception) {
        }
        mediaState.value = null
    }

    // Exceptions from setDataSource, prepare or start leave apply and reach the caller; the slot
    // then stays null because the old player was already cleared.
    val mp = MediaPlayer().apply {
        setDataSource(file.absolutePath)
        // When playback finishes, whatever is in the slot is released. That is this player, as
        // long as no other call has replaced it since.
        setOnCompletionListener {
            try {
                mediaState.value?.stop()
            } catch (_: Exception) {
            } finally {
                try {
                    mediaState.value?.release()
                } catch (_: Exception) {
                }
                mediaState.value = null
            }
        }
        // On error, the player that reported it is reset and released directly, not through the
        // slot. Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        setOnErrorListener { p, _, _ ->
            try {
                p.reset(); p.release()
            } catch (_: Exception) {
            }
            mediaState.value = null
            true
        }
        // prepare is synchronous and blocks the calling thread until the file is ready, so start
        // can follow at once.
        prepare()
        start()
    }
    // The new player is stored only after start returns, so the slot never holds a player that
    // failed to prepare or start.
    mediaState.value = mp
}
