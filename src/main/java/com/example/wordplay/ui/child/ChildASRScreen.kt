/*
 * Shows the flashcards of a lesson one at a time from ChildASRViewModel's uiState and lets the
 * child record a spoken translation of each card. A chip toggle picks the direction: the English
 * side asks for a Polish answer, the Polish side for an English one. NAGRAJ opens
 * AudioRecordDialog, and the recorded file goes to uploadChildRecording with that language. The
 * per-card score is then read back from scoresPl or scoresEn. Navigation, finishing and closing
 * the summary are all left to the view model; the screen keeps only the direction and the dialog
 * flags as local state.
 */
package com.example.wordplay.ui.child

import androidx.compose.foundation.background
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
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.network.StatsSummaryDto
import com.example.wordplay.ui.fiszki.AudioRecordDialog
import com.example.wordplay.ui.theme.formMaxWidthFraction

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChildASRScreen(
    viewModel: ChildASRViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // Reading uiState through the delegate makes the screen recompose whenever the view model
    // publishes a new state, and every value below comes from that one snapshot.
    val uiState by viewModel.uiState

    // true = EN->PL (pokazuje EN, wymaga PL)
    // false = PL->EN (pokazuje PL, wymaga EN)
    var showEnglishSide by remember { mutableStateOf(true) }
    // Opened by the card's NAGRAJ button; closed by the dialog's dismiss callback or right after a
    // recording is handed over.
    var recordDialogOpen by remember { mutableStateOf(false) }
    // Copied from showEnglishSide when NAGRAJ is tapped. The upload therefore carries the language
    // the child was asked to speak when recording began: true means Polish, because the English
    // side is on screen.
    var dialogIsPolish by remember { mutableStateOf(true) }

    // getOrNull turns an index outside the list into null instead of throwing. With null, neither
    // the card nor the record dialog is drawn.
    val dto = uiState.fiszki.getOrNull(uiState.currentIndex)

    // Wynik dla aktualnej karty (jeśli jest), dopasowany do trybu TYLKO po id
    val currentScore: Float? = dto?.id?.let { id ->
        if (showEnglishSide) uiState.scoresPl[id] else uiState.scoresEn[id]
    }

    // The counter is built from currentIndex + 1 whatever the list holds, so an empty lesson reads
    // "Fiszki 1/0" above the empty-lesson message.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Fiszki ${uiState.currentIndex + 1}/${uiState.fiszki.size}") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Text("←") }
                },
                actions = {
                    TextButton(onClick = onOpenSettings) { Text("Ustawienia") }
                    TextButton(onClick = onLogout) { Text("Wyloguj") }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Narrows the content to formMaxWidthFraction() of the width at full height, centred
            // by the outer box. The two dialogs further down are siblings of this box, not
            // children.
            Box(
                modifier = Modifier
                    .fillMaxWidth(formMaxWidthFraction())
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // Branch order sets priority: loading hides everything, an error hides the cards
                // even when some are loaded, and the empty message shows only without an error.
                when {
                    uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    uiState.error != null -> {
                        Text(
                            text = uiState.error ?: "",
                            color = MaterialTheme.colorScheme.error,
                            modifier = Modifier.align(Alignment.Center),
                            textAlign = TextAlign.Center
                        )
                    }
                    uiState.fiszki.isEmpty() -> {
                        Text(
                            text = "Brak fiszek w tej lekcji.",
                            modifier = Modifier.align(Alignment.Center),
                            textAlign = TextAlign.Center
                        )
                    }
                    else -> {
                        // If the index lies outside the list, dto is null and this branch draws
                        // nothing. On the card, a swipe left calls nextCard and a swipe right
                        // calls prevCard, the same calls made by the › and ‹ buttons.
                        dto?.let { dto ->
                            Column(
                                modifier = Modifier.fillMaxSize(),
                                verticalArrangement = Arrangement.SpaceBetween,
                                horizontalAlignment = Alignment.Start
                            ) {
                                // Toggle at top center
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(bottom = 8.dp),
                                    horizontalArrangement = Arrangement.Center,
                                    verticalAlignment = Alignment.Top
                                ) {
                                    // Both chips write the same flag, so they act as a two-way
                                    // switch. Switching changes the side shown, the instruction
                                    // and which score map feeds currentScore, but never the card
                                    // index.
                                    FilterChip(
                                        selected = showEnglishSide,
                                        onClick = { showEnglishSide = true },
                                        label = { Text("EN → PL") }
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    FilterChip(
                                        selected = !showEnglishSide,
                                        onClick = { showEnglishSide = false },
                                        label = { Text("PL → EN") }
                                    )
                                }

                                // Instruction about swipe navigation
                                Text(
                                    text = "👈 Przewijaj w prawo lub lewo 👉",
                                    color = Color(0xFF757575),
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 6.dp),
                                    style = MaterialTheme.typography.bodySmall
                                )

                                // Card area
                                FiszkaASRCard(
                                    dto = dto,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(1f)
                                        .swipeToNavigate(
                                            onSwipeLeft = { viewModel.nextCard() },
                                            onSwipeRight = { viewModel.prevCard() }
                                        ),
                                    onPrev = { viewModel.prevCard() },
                                    onNext = { viewModel.nextCard() },
                                    onRecord = {
                                        dialogIsPolish = showEnglishSide
                                        recordDialogOpen = true
                                    },
                                    currentIndex = uiState.currentIndex,
                                    total = uiState.fiszki.size,
                                    showEnglishSide = showEnglishSide,
                                    lastScore = currentScore
                                )

                                // Bottom button pinned to the very bottom of the screen
                                Spacer(Modifier.height(8.dp))

                                // Osobny przycisk zakończenia testu i podsumowania
                                val hasAnyScores = uiState.scoresPl.isNotEmpty() || uiState.scoresEn.isNotEmpty()
                                // Enabled only once scoresPl or scoresEn has an entry. The summary
                                // itself appears only when the view model sets showResultsDialog.
                                Button(
                                    onClick = { viewModel.finishTest() },
                                    modifier = Modifier.fillMaxWidth(),
                                    enabled = hasAnyScores
                                ) {
                                    Text("Zakończ test i zobacz podsumowanie")
                                }
                            }
                        }
                    }
                }
            }

            // Needs a current card because the dialog is given dto. On a finished recording it
            // uploads with the card id and the language captured at tap time, then closes. A card
            // without an id closes the dialog with nothing uploaded, and the callback's first
            // argument is ignored.
            if (recordDialogOpen && dto != null) {
                AudioRecordDialog(
                    dto,
                    { recordDialogOpen = false },
                    { _, file ->
                        dto.id?.let { viewModel.uploadChildRecording(it, dialogIsPolish, file) }
                        recordDialogOpen = false
                    },
                    dialogIsPolish
                )
            }

            // Visibility comes only from uiState, so dismissing goes through closeResults, and the
            // dialog stays until the view model clears the flag.
            if (uiState.showResultsDialog) {
                ResultsDialog(
                    state = uiState,
                    onDismiss = { viewModel.closeResults() }
                )
            }
        }
    }}

/**
 * Draws one card with no state of its own, getting everything through parameters. Three sections
 * are spread with SpaceBetween: texts and score at the top, an image area that takes the leftover
 * height, and the record button with navigation at the bottom.
 */
@Composable
private fun FiszkaASRCard(
    dto: FiszkaDto,
    modifier: Modifier = Modifier,
    onPrev: () -> Unit,
    onNext: () -> Unit,
    onRecord: () -> Unit,
    currentIndex: Int,
    total: Int,
    showEnglishSide: Boolean,
    lastScore: Float?
) {
    // The image address is built from the card id. Without an id, url is null and a placeholder
    // text is shown instead of loading.
    val url = dto.id?.let { ApiHolder.fullUrl("api/fiszki/learning/$it/image") }
    val cardElevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
    val shape = RoundedCornerShape(20.dp)
    val colors = CardDefaults.cardColors(containerColor = Color.White)

    Card(
        modifier = modifier,
        shape = shape,
        colors = colors,
        elevation = cardElevation
    ) {
        Column(
            Modifier
                .fillMaxSize()
                .padding(20.dp),
            verticalArrangement = Arrangement.SpaceBetween,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Title, description and score
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Nazwa i opis zgodnie z trybem
                val nazwa = if (showEnglishSide) dto.nazwaEn else dto.nazwaPl
                // The texts follow the shown side: English mode shows nazwaEn and opisEn and asks
                // for Polish, which matches the instruction under the image.
                val opis = if (showEnglishSide) dto.opisEn else dto.opisPl

                Text(
                    text = nazwa ?: "",
                    style = MaterialTheme.typography.headlineMedium,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    color = Color(0xFF1565C0)
                )
                // The description and its spacer appear only for non-blank text. A null name still
                // renders an empty headline, so the layout keeps its slot.
                if (!opis.isNullOrBlank()) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = opis,
                        style = MaterialTheme.typography.bodyMedium,
                        textAlign = TextAlign.Center,
                        color = Color(0xFF616161)
                    )
                }

                // Wynik powtórzenia tylko dla bieżącej karty (TYLKO po id, bez fallbacków)
                lastScore?.let { score ->
                    Spacer(Modifier.height(12.dp))
                    // The colour is chosen from the raw score before rounding: below 50 is red, 50
                    // up to just under 80 is amber, and 80 or more is green. For example, 79.6 is
                    // shown amber yet printed as "80%" by the zero-decimal format.
                    val color = when {
                        score < 50f -> Color(0xFFD32F2F)
                        score < 80f -> Color(0xFFF9A825)
                        else -> Color(0xFF2E7D32)
                    }
                    Text(
                        text = "Twój wynik: ${"%.0f".format(score)}%",
                        style = MaterialTheme.typography.headlineSmall.copy(fontSize = 24.sp, fontWeight = FontWeight.Bold),
                        textAlign = TextAlign.Center,
                        color = color
                    )
                }
            }

            // Image area with instruction text below
            Box(
                Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(vertical = 12.dp),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // With weight(1f) inside the full-size column, the image box gets whatever
                    // height the spacer and instruction text below leave free.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .clip(RoundedCornerShape(16.dp))
                            .background(Color(0xFFF5F5F5)),
                        contentAlignment = Alignment.Center
                    ) {
                        if (url != null) {
                            AsyncImage(
                                model = url,
                                contentDescription = "Ilustracja do fiszki",
                                modifier = Modifier.fillMaxWidth().fillMaxHeight()
                            )
                        } else {
                            Text("🖼️ Brak obrazka", color = Color(0xFF9E9E9E), style = MaterialTheme.typography.bodySmall)
                        }
                    }
                    Spacer(Modifier.height(12.dp))
                    // Mirrors the direction: the English side asks for Polish and the Polish side
                    // for English.
                    Text(
                        text = if (showEnglishSide) "🎙️ Przetłumacz na język polski i kliknij NAGRAJ" else "🎙️ Przetłumacz na język angielski i kliknij NAGRAJ",
                        color = Color(0xFF424242),
                        textAlign = TextAlign.Center,
                        style = MaterialTheme.typography.bodyMedium
                    )
                }
            }

            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // Record button + navigation at the bottom
                Button(
                    onClick = onRecord,
                    modifier = Modifier.fillMaxWidth(),
                    shape = RoundedCornerShape(16.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
                ) { Text("NAGRAJ") }

                Spacer(Modifier.height(12.dp))
                // The position is shown one-based, so currentIndex 2 of 10 reads "3 / 10". The row
                // does no bounds checking and only calls onPrev or onNext.
                Row(
                    Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    IconButton(onClick = onPrev) { Text("‹", fontSize = 28.sp) }
                    Text("${currentIndex + 1} / $total", style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
                    IconButton(onClick = onNext) { Text("›", fontSize = 28.sp) }
                }
            }
        }
    }
}

/**
 * Summarises the cards recorded in this session for one language at a time. PL mode takes ids from
 * scoresPl.keys and history from historyPl, EN mode from scoresEn and historyEn. The toggle starts
 * on PL every time the dialog enters composition.
 */
@Composable
private fun ResultsDialog(
    state: ChildASRUiState,
    onDismiss: () -> Unit
) {
    // Przełącznik wyniku: PL (domyślnie) lub EN
    val showPolishModeState = remember { mutableStateOf(true) }; var showPolishMode by showPolishModeState

    // IDs recorded in this session
    val recordedIds: Set<Long> = if (showPolishMode) state.scoresPl.keys else state.scoresEn.keys

    // Aktualna historia i mapka fiszek po id
    val currentHistory: Map<Long, StatsSummaryDto> =
        if (showPolishMode) state.historyPl else state.historyEn
    // Drops cards without an id and indexes the rest by id for ResultItem. The map is rebuilt only
    // when fiszki changes.
    val fiszkiById = remember(state.fiszki) { state.fiszki.filter { it.id != null }.associateBy { it.id!! } }

    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) { Text("Zamknij") }
        },
        title = {
            Text("Podsumowanie ćwiczeń")
        },
        text = {
            Column(Modifier.fillMaxWidth()) {
                // Przełącznik wyniku (tłumaczenie) z obu stron poziomo
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.Top
                ) {
                    // Flipping these chips swaps both recordedIds and currentHistory at once,
                    // because both are derived from showPolishMode.
                    FilterChip(
                        selected = showPolishMode,
                        onClick = { showPolishMode = true },
                        label = { Text("Wynik PL") }
                    )
                    Spacer(Modifier.width(8.dp))
                    FilterChip(
                        selected = !showPolishMode,
                        onClick = { showPolishMode = false },
                        label = { Text("Wynik EN") }
                    )
                }

                Spacer(Modifier.height(8.dp))

                // Checked per mode, so with only Polish recordings the EN tab shows this message
                // while the PL tab lists cards.
                if (recordedIds.isEmpty()) {
                    Text("Brak nagrań w tej sesji.")
                } else {
                    // The list is capped at 320dp, so a long session scrolls inside the dialog
                    // instead of growing it.
                    LazyColumn(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(max = 320.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The id set becomes a list for index access, and rows follow the set's
                        // iteration order. ResultItem is given the State object rather than its
                        // Boolean, and the value it returns is invoked with the item scope and
                        // index.
                        val ids = recordedIds.toList()
                        items(ids.size) { i ->
                            ResultItem(ids, fiszkiById, state, currentHistory, showPolishModeState)(this, i)
                        }
                    }
                }
            }
        }
    )
}

// Prosty modifier wykrywający gesty: swipe w lewo/prawo przesuwa do kolejnej/poprzedniej fiszki
internal fun Modifier.swipeToNavigate(
    enabled: Boolean = true,
    thresholdDp: Dp = 40.dp,
    onSwipeLeft: () -> Unit,
    onSwipeRight: () -> Unit
): Modifier {
    // A disabled modifier is returned unchanged, so no gesture detector is installed at all.
    if (!enabled) return this
    return composed {
        // The threshold is converted with the current density; for example, 40dp at density 2.75
        // becomes 110px.
        val density = LocalDensity.current
        val thresholdPx = with(density) { thresholdDp.toPx() }
        // Accumulates the horizontal distance of one drag. It is a plain variable because only the
        // gesture callbacks read or write it, so changes cause no recomposition.
        var dx = 0f

        // Keyed on Unit, so recomposition does not restart the gesture coroutine.
        this.pointerInput(Unit) {
            // Each move is consumed so enclosing handlers do not also act on it, and its delta is
            // summed into dx. On release a total at or beyond the negative threshold counts as a
            // left swipe, and at or beyond the positive one as a right swipe. With 110px, a drag
            // of -150 calls onSwipeLeft and +60 calls nothing. Start, end and cancel all reset dx,
            // so each drag is judged on its own.
            detectHorizontalDragGestures(
                onDragStart = { dx = 0f },
                onDragEnd = {
                    if (dx <= -thresholdPx) onSwipeLeft()
                    else if (dx >= thresholdPx) onSwipeRight()
                    dx = 0f
                },
                onDragCancel = { dx = 0f },
                onHorizontalDrag = { change, dragAmount ->
                    change.consume()
                    dx += dragAmount
                }
            )
        }
    }
}
