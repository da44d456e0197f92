/*
 * Runs a whole word-building game inside one composable. The view model only supplies the word
 * list; every game variable is remembered local state changed by the nested functions. Play starts
 * by itself once words arrive: LaunchedEffect calls initGame, which resets the counters and calls
 * nextWord. Tapping letters moves tiles between tiles and picked, check compares the picked
 * letters with answer, and Dalej calls nextWord again until round reaches BUILDER_ROUNDS and
 * gameOver opens the result dialog. The mode chips go through switchMode, which can redraw the
 * current word without using up a round.
 */
package com.example.wordplay.ui.games.wordbuilder

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder

/** Words per game. */
private const val BUILDER_ROUNDS = 5

/**
 * Word builder: the word is shown in one language and its translation has to be put together
 * from its shuffled letters. A right answer scores 10 points; after BUILDER_ROUNDS words the game
 * ends, and it is won when more than half of them were right.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun WordBuilderScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    val context = LocalContext.current
    // remember keeps one repository across recompositions, and the factory below captures it.
    val repository = remember {
        GameWordsRepository(ApiHolder.api, GameDatabase.getInstance(context).gameWordDao())
    }
    // viewModel() calls the factory only when this owner has no such view model yet; later calls
    // return the existing one, so a new gameId or classId passed later is not seen by it.
    val viewModel: WordBuilderViewModel = viewModel(
        factory = remember { WordBuilderViewModelFactory(repository, gameId, classId) }
    )
    // While this list is empty the loading view is shown and no game starts.
    val words by viewModel.words.collectAsState()

    var mode by remember { mutableStateOf(BuilderMode.EN_TO_PL) }
    var currentWord by remember { mutableStateOf<GameWordEntity?>(null) }
    var answer by remember { mutableStateOf("") }
    // Letters still to place, each with its index so equal letters stay separate tiles.
    var tiles by remember { mutableStateOf(listOf<Pair<Int, Char>>()) }
    // Letters placed into the answer, in tap order; the index in each pair makes every tile
    // unique, so list minus removes only the tapped one even when a letter repeats.
    var picked by remember { mutableStateOf(listOf<Pair<Int, Char>>()) }
    var checked by remember { mutableStateOf(false) }
    var correctCount by remember { mutableStateOf(0) }
    // Derived on every recomposition rather than stored, so it always matches correctCount; 3
    // right words give 30.
    val score = correctCount * 10
    var round by remember { mutableStateOf(0) }
    var message by remember { mutableStateOf("") }
    var gameStarted by remember { mutableStateOf(false) }
    var gameOver by remember { mutableStateOf(false) }

    // Trimmed so surrounding spaces never become tiles; spaces inside an answer stay and become
    // tiles.
    fun answerOf(w: GameWordEntity) = (if (mode == BuilderMode.EN_TO_PL) w.namePl else w.nameEn)?.trim()
    fun promptOf(w: GameWordEntity) = (if (mode == BuilderMode.EN_TO_PL) w.nameEn else w.namePl) ?: ""

    fun nextWord() {
        // The filter already rejects null and empty answers, so answerOf(w) cannot be null at the
        // !! below.
        val candidates = words.filter { w -> answerOf(w).let { !it.isNullOrEmpty() && it.length >= 2 } }
        // With no candidates nothing changes: the old word, tiles and round stay, and gameOver is
        // not set.
        if (candidates.isEmpty()) return
        // The limit is checked before drawing: round runs 1..5 during play, and the call after the
        // fifth check sets gameOver instead.
        if (round >= BUILDER_ROUNDS) {
            gameOver = true
            return
        }
        // Drawn with replacement, so the same word can come up in two rounds.
        val w = candidates.random()
        currentWord = w
        answer = answerOf(w)!!.uppercase()
        // Each letter is paired with its position, so KOT becomes (0,K), (1,O), (2,T) before
        // shuffling.
        var shuffled = answer.withIndex().map { it.index to it.value }.shuffled()
        // Shuffle again when the letters came out in the right order (words of distinct letters).
        if (answer.toSet().size > 1) {
            // For OK the loop keeps reshuffling until the tiles read KO.
            while (shuffled.map { it.second }.joinToString("") == answer) shuffled = shuffled.shuffled()
        }
        tiles = shuffled
        picked = emptyList()
        checked = false
        message = ""
        // round is raised only after the word is set up, so the header shows 1/5 during the first
        // word.
        round++
    }

    fun initGame() {
        // tiles, picked and message are not reset here; nextWord resets them.
        correctCount = 0
        round = 0
        gameOver = false
        gameStarted = true
        nextWord()
    }

    fun check() {
        val built = picked.map { it.second }.joinToString("")
        // The tiles hold exactly the letters of answer, and the check button only works once every
        // tile is placed, so only the order can be wrong.
        if (built == answer) {
            correctCount++
            message = "Brawo! +10 pkt"
        } else {
            message = "Źle! Poprawnie: $answer"
        }
        checked = true
    }

    // A mode switch before the word is checked replaces the word without using up a round.
    fun switchMode(newMode: BuilderMode) {
        // mode is set first so that answerOf in nextWord draws and builds the word for the new
        // direction.
        mode = newMode
        // After a check the new mode applies only from the next word on; before the game starts
        // nothing is drawn.
        if (gameStarted && !checked) {
            // This offsets the increment at the end of nextWord, so switching on word 3 shows a
            // new word and still reads 3/5.
            round--
            nextWord()
        }
    }

    // Keyed on words, so it runs again whenever the list changes, but gameStarted stops a running
    // game from being restarted by a later update.
    LaunchedEffect(words) {
        if (!gameStarted && words.isNotEmpty()) initGame()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Word Builder") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz") }
                },
                actions = {
                    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Wyloguj") }
                }
            )
        }
    ) { padding ->
        if (words.isEmpty()) {
            Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
                Text("Ładowanie słów...")
            }
        } else {
            Column(
                modifier = Modifier.fillMaxSize().padding(padding).padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                    Text("Punkty: $score", fontWeight = FontWeight.Bold)
                    Text("Słowo $round/$BUILDER_ROUNDS", fontSize = 12.sp, color = Color.Gray)
                }
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    FilterChip(
                        selected = mode == BuilderMode.EN_TO_PL,
                        onClick = { switchMode(BuilderMode.EN_TO_PL) },
                        label = { Text("EN → PL") }
                    )
                    FilterChip(
                        selected = mode == BuilderMode.PL_TO_EN,
                        onClick = { switchMode(BuilderMode.PL_TO_EN) },
                        label = { Text("PL → EN") }
                    )
                }
                // Nothing is shown before the first word is drawn.
                currentWord?.let { w ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3E0))
                    ) {
                        Text(promptOf(w), fontSize = 22.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(12.dp))
                    }
                }
                // The answer built so far; a tap on a placed letter gives it back.
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    // One slot per letter of answer; slots past the end of picked show an
                    // underscore, so with 2 of 4 letters placed it reads K O _ _.
                    answer.indices.forEach { i ->
                        val tile = picked.getOrNull(i)
                        // A returned tile goes to the end of tiles, not its old place, and the
                        // letters after it in picked move one slot left.
                        OutlinedButton(
                            onClick = { if (tile != null && !checked) { picked = picked - tile; tiles = tiles + tile } },
                            enabled = !checked
                        ) { Text(tile?.second?.toString() ?: "_") }
                    }
                }
                FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    tiles.forEach { tile ->
                        Button(onClick = { tiles = tiles - tile; picked = picked + tile }, enabled = !checked) {
                            Text(tile.second.toString(), fontSize = 18.sp)
                        }
                    }
                }
                if (message.isNotBlank()) Text(message, color = Color(0xFFE65100))
                if (!checked) {
                    // Enabled only when tiles is empty, that is when every letter sits in a slot.
                    Button(onClick = { check() }, enabled = tiles.isEmpty()) { Text("Sprawdź") }
                } else {
                    // On the last word this call sets gameOver instead of drawing a word.
                    Button(onClick = { nextWord() }) { Text("Dalej") }
                }
            }
        }
    }

    if (gameOver) {
        // With 5 rounds, 3 correct gives 6 > 5 and a win; 2 correct gives 4 and a loss.
        val won = correctCount * 2 > BUILDER_ROUNDS
        // onDismissRequest does nothing, so back or an outside tap leaves the dialog open; only
        // restarting through initGame, which clears gameOver, closes it.
        AlertDialog(
            onDismissRequest = {},
            title = { Text(if (won) "Wygrana!" else "Przegrana") },
            text = { Text("Punkty: $score\nPoprawne słowa: $correctCount/$BUILDER_ROUNDS") },
            confirmButton = { Button(onClick = { initGame() }) { Text("Zagraj ponownie") } }
        )
    }
}
