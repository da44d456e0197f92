/*
 * Runs a hangman round in which the player races a computer opponent on the same Polish word.
 * HangmanScreen loads settings and words, holds the round's state and reacts to key taps.
 * startNewRound picks a playable word and resets that state through setter callbacks. TreeCanvas
 * draws a tree whose tilt and cuts follow a 0–100 health value, and PolishKeyboard colours each
 * key by who guessed it. Each player tap is followed, after a 1.2 s pause with the keyboard
 * disabled, by one computer guess, and a finished round can only be left through the result
 * dialog, which starts the next one.
 */
package com.example.wordplay.ui.games.hangman

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.settings.GameSettings
import com.example.wordplay.settings.GameSettingsRepository
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.math.cos
import kotlin.math.sin

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HangmanScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Built with the application context and remembered, so recomposition reuses one repository
    // instead of creating a new one each frame.
    val gameSettingsRepository = remember { GameSettingsRepository(context.applicationContext) }
    // Keyed on Unit, so it runs once each time the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) { gameSettingsRepository.ensureLoadedFromServer(ApiHolder.api) }
    // Until the repository's flow emits, this initial value is what the screen reads, so the first
    // frames use its difficulty.
    val gameSettings = gameSettingsRepository.gameSettings.collectAsState(
        initial = GameSettings(null, null, 5)
    )

    // Remembered together with the factory so recompositions reuse the same objects; viewModel()
    // only consults the factory when it first creates the ViewModel for this owner.
    val repository = remember {
        val db = GameDatabase.getInstance(context)
        GameWordsRepository(
            ApiHolder.api,
            db.gameWordDao()
        )
    }

    val factory = remember {
        HangmanViewModelFactory(
            repository,
            gameId,
            classId
        )
    }

    val viewModel: HangmanViewModel = viewModel(factory = factory)
    val uiState by viewModel.uiState.collectAsState()
    val words by viewModel.words.collectAsState()

    // The State object is kept alongside the delegated var because HangmanWordCards receives the
    // State objects themselves; both names read and write the same value.
    val currentWordState = remember { mutableStateOf<GameWordEntity?>(null) }; var currentWord by currentWordState
    val playerLettersState = remember { mutableStateOf<Set<Char>>(emptySet()) }; var playerLetters by playerLettersState
    val computerLettersState = remember { mutableStateOf<Set<Char>>(emptySet()) }; var computerLetters by computerLettersState
    // Counts this round's correct computer guesses; the seventh ends the round as a loss.
    var computerHits by remember { mutableStateOf(0) }
    var gameStatus by remember { mutableStateOf<HangmanGameStatus>(HangmanGameStatus.PLAYING) }
    // Reset to 0 by resetGame, so it only accumulates within one round.
    var score by remember { mutableStateOf(0) }
    // Gates the result dialog; it is true whenever a round ends or no word can be picked.
    var showWordResult by remember { mutableStateOf(false) }
    var resultMessage by remember { mutableStateOf("") }
    // Tree health in 0..100: a wrong player guess costs 5, a right one restores 5, each computer
    // hit costs 14, and a win or loss animates to 100 or 0.
    val treeHealth = remember { Animatable(100f) }
    var lastComputerGuess by remember { mutableStateOf<Char?>(null) }
    // True during the pause before the computer guesses; it disables the keyboard so the player
    // cannot guess twice in a row.
    var isComputerTurn by remember { mutableStateOf(false) }

    // Trudność komputera: wyższa = lepszy komputer
    val difficulty = gameSettings.value.difficulty

    // Re-runs whenever the word list changes, but the null check means a refreshed list never
    // replaces a round in progress; if no playable word is found, currentWord stays null and only
    // a new list retries.
    LaunchedEffect(words) {
        if (words.isNotEmpty() && currentWord == null) {
            startNewRound(words, { resultMessage = it }, { gameStatus = it }, { showWordResult = it }, { currentWord = it }, { playerLetters = it }, { computerLetters = it }, { computerHits = it }, { lastComputerGuess = it })
        }
    }

    // Makes one computer guess, biased towards letters that are in the word by the difficulty
    // setting, then scores it.
    fun doComputerGuess() {
        if (gameStatus != HangmanGameStatus.PLAYING || currentWord == null) return
        // namePl is non-null here because startNewRound only picks non-blank names.
        val word = currentWord!!.namePl!!.lowercase()
        // The computer draws only from these 32 letters, so q, v and x are never guessed by it;
        // letters already in computerLetters, including those pre-revealed at round start, are
        // skipped.
        val available = "aąbcćdeęfghijklłmnńoóprsśtuwyzźż".filter { it !in computerLetters }
        // With nothing left to guess, no move is made; the caller still clears isComputerTurn.
        if (available.isEmpty()) return
        val knownInWord = available.filter { word.contains(it) }
        val unknownLetters = available.filter { it !in word }
        // Difficulty sets the chance of a known letter: with difficulty 5 a roll of 1–50 (50%)
        // picks a letter in the word, and with 10 or more every roll does.
        val roll = (1..100).random()
        val guess = if (knownInWord.isNotEmpty() && roll <= difficulty * 10) {
            knownInWord.random()
        } else if (unknownLetters.isNotEmpty()) {
            unknownLetters.random()
        } else {
            available.random()
        }
        lastComputerGuess = guess
        val isCorrect = word.contains(guess)
        // The guess is recorded whether right or wrong, so it is never repeated.
        computerLetters = computerLetters + guess

        if (isCorrect) {
            // At 7 correct computer guesses the round is lost even if letters remain.
            computerHits++
            // Score stays the same - it's the computer's turn
            scope.launch { treeHealth.animateTo((treeHealth.value - 14).coerceAtLeast(0f), animationSpec = tween(600)) }
            // Checks the computer's own letters only; spaces count as revealed.
            val fullyGuessed = word.all { it == ' ' || it in computerLetters }
            // Either condition loses the round: seven hits of 14 take an untouched tree from 100
            // to 2.
            if (fullyGuessed || computerHits >= 7) {
                resultMessage = "Komputer ściął drzewo! Słowo: ${currentWord?.namePl}"
                gameStatus = HangmanGameStatus.LOST
                // Animatable.animateTo cancels the running 600 ms animation, so the tree goes
                // straight to 0.
                scope.launch { treeHealth.animateTo(0f, animationSpec = tween(800)) }
                showWordResult = true
                return
            }
        } else {
            // Computer guessed wrong - player gets points
            score += 5
        }
    }

    // Handles one key tap: scores it, checks for a win, then hands the turn to the computer.
    fun onPlayerGuess(letter: Char) {
        if (gameStatus != HangmanGameStatus.PLAYING || currentWord == null) return
        // Repeated letters are ignored; the keyboard also disables keys the player has used.
        if (letter in playerLetters) return

        val word = currentWord!!.namePl!!.lowercase()
        // The word is lowercased and keyboard letters are lowercase, so the comparison needs no
        // case folding.
        val isCorrect = word.contains(letter)
        playerLetters = playerLetters + letter

        if (isCorrect) {
            // Player wins points for correct guess
            score += 10
            // The target is read from the current, possibly mid-animation, value and capped at
            // 100.
            scope.launch {
                treeHealth.animateTo(
                    (treeHealth.value + 5).coerceAtMost(100f),
                    animationSpec = tween(500)
                )
            }
            // The player wins only with their own letters; letters the computer found do not
            // count.
            val allGuessed = word.all { it == ' ' || it in playerLetters }
            if (allGuessed) {
                // Win bonus: a word with four distinct letters, all guessed right, scores 4×10+50
                // = 90 before any points from computer misses.
                score += 50
                resultMessage = "Świetnie! Uratowałeś drzewo! Punkty: $score"
                gameStatus = HangmanGameStatus.WON
                scope.launch { treeHealth.animateTo(100f, animationSpec = tween(800)) }
                showWordResult = true
            }
        } else {
            // Wrong guess - the tree loses a little health
            scope.launch { treeHealth.animateTo((treeHealth.value - 5).coerceAtLeast(0f), animationSpec = tween(500)) }
        }

        // A winning guess ends the round here, so the computer only moves while the round is still
        // being played.
        if (gameStatus == HangmanGameStatus.PLAYING) {
            isComputerTurn = true
            // The coroutine belongs to the screen's scope, so it is cancelled if the screen leaves
            // composition during the pause.
            scope.launch {
                delay(1200)
                doComputerGuess()
                // Cleared after the guess even when it ends the round; the keyboard then stays
                // disabled by the status check.
                isComputerTurn = false
            }
        }
    }

    // Called only from the dialog button: zeroes the score, snaps the tree back without animation
    // and starts a round from the current list.
    fun resetGame() {
        score = 0
        scope.launch { treeHealth.snapTo(100f) }
        startNewRound(words, { resultMessage = it }, { gameStatus = it }, { showWordResult = it }, { currentWord = it }, { playerLetters = it }, { computerLetters = it }, { computerHits = it }, { lastComputerGuess = it })
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
                    }
                },
                actions = {
                    IconButton(onClick = onLogout) {
                        Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentAlignment = Alignment.TopStart
        ) {
            // An empty list shows the loader; a non-empty list with no playable word instead shows
            // the game layout with the no-words dialog over it.
            if (words.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator()
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("Ładowanie słów...")
                }
            } else {
                val landscape = isLandscape()

                // The sections are built once as lambdas so the landscape and portrait layouts
                // share them and differ only in arrangement and sizes.
                val scoreRow: @Composable () -> Unit = {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween
                    ) {
                        Text("Poziom: $difficulty")
                        Text("Punkty: $score", fontWeight = FontWeight.Bold)
                    }
                }

                val treeSection: @Composable (Dp) -> Unit = { maxTreeSize ->
                    TreeCanvas(
                        modifier = Modifier.size(maxTreeSize),
                        health = treeHealth.value,
                        computerHits = computerHits
                    )
                }

                // HangmanWordCards(...) is called to get a composable, which is then invoked with
                // the font size.
                val wordCards: @Composable (TextUnit) -> Unit = { wordFontSize ->
                    HangmanWordCards(currentWordState, playerLettersState, difficulty, computerLettersState)(wordFontSize)
                    Spacer(modifier = Modifier.height(4.dp))
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // The legend colours match PolishKeyboard: green fill for the player's
                        // hits, red for misses, blue frame for computer guesses.
                        LegendItem(Color(0xFF4CAF50), "Trafione")
                        LegendItem(Color(0xFFF44336), "Pudło")
                        LegendItem(Color(0xFF2196F3), "Komputer")
                    }
                }

                // Keys are enabled only on the player's turn of a round in progress.
                val keyboardSection: @Composable () -> Unit = {
                    lastComputerGuess?.let { Text("Komputer: ${it.uppercaseChar()}") }
                    PolishKeyboard(
                        playerLetters = playerLetters,
                        computerLetters = computerLetters,
                        currentWord = currentWord?.namePl?.lowercase().orEmpty(),
                        enabled = !isComputerTurn && gameStatus == HangmanGameStatus.PLAYING,
                        onLetterClick = { onPlayerGuess(it) }
                    )
                }

                // Landscape splits the width 38/62, and each panel scrolls on its own, so a tall
                // keyboard does not push the tree off screen.
                if (landscape) {
                    // ── Landscape: two-panel layout ──
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Left panel: score + tree
                        Column(
                            modifier = Modifier
                                .weight(0.38f)
                                .fillMaxHeight()
                                .verticalScroll(rememberScrollState()),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            scoreRow()
                            Spacer(modifier = Modifier.height(8.dp))
                            treeSection(150.dp)
                        }

                        // Right panel: word + keyboard
                        Column(
                            modifier = Modifier
                                .weight(0.62f)
                                .fillMaxHeight()
                                .verticalScroll(rememberScrollState()),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Top
                        ) {
                            // Landscape uses 30.sp for the word and a 150.dp tree; portrait uses
                            // 24.sp and 180.dp.
                            wordCards(30.sp)

                            Spacer(modifier = Modifier.height(12.dp))

                            keyboardSection()
                        }
                    }
                } else {
                    // ── Portrait: single-column layout ──
                    Column(
                        modifier = Modifier
                            .fillMaxSize()
                            .verticalScroll(rememberScrollState())
                            .padding(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Top
                    ) {
                        // In portrait the whole column scrolls as one.
                        scoreRow()

                        Spacer(modifier = Modifier.height(8.dp))

                        treeSection(180.dp)

                        Spacer(modifier = Modifier.height(12.dp))

                        wordCards(24.sp)

                        Spacer(modifier = Modifier.height(12.dp))

                        keyboardSection()
                    }
                }
            }
        }
    }

    // onDismissRequest does nothing, so a back press or outside tap cannot close it; the button is
    // the only way on, and every non-WON status, including GAME_OVER, shows "Przegrana".
    if (showWordResult) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = { Button(onClick = { resetGame() }) { Text("Zagraj ponownie") } },
            title = { Text(if (gameStatus == HangmanGameStatus.WON) "Wygrana!" else "Przegrana") },
            text = { Text(resultMessage) }
        )
    }
}

// The rows of PolishKeyboard, and the letters they offer.
private val KEYBOARD_ROWS = listOf(
    "qwertyuiop",
    "asdfghjkl",
    "zxcvbnm",
    "ąćęłńóśźż"
)
/**
 * The 35 keyboard letters in one string, used for playability checks and for finding characters to
 * reveal up front.
 */
private val KEYBOARD_LETTERS = KEYBOARD_ROWS.joinToString("")

/**
 * Takes setter callbacks because it sits outside the composable and owns none of the round's
 * state.
 */
private fun startNewRound(
    words: List<GameWordEntity>,
    onSetResult: (String) -> Unit,
    onSetStatus: (HangmanGameStatus) -> Unit,
    onSetShowResult: (Boolean) -> Unit,
    onSetWord: (GameWordEntity?) -> Unit,
    onSetPlayerLetters: (Set<Char>) -> Unit,
    onSetComputerLetters: (Set<Char>) -> Unit,
    onSetComputerHits: (Int) -> Unit,
    onSetLastGuess: (Char?) -> Unit
) {
    // Only names made of letters, digits and spaces are playable. Names with punctuation or
    // hyphens are dropped, because the word display and win checks treat every character except a
    // space as a guessable letter. Digits and letters the keyboard lacks are shown from the start,
    // so a name needs at least one letter on the keyboard.
    val validWords = words.filter { word ->
        val name = word.namePl
        !name.isNullOrBlank() && name.all { it.isLetterOrDigit() || it == ' ' } && name.any { it.lowercaseChar() in KEYBOARD_LETTERS }
    }
    // With no playable word it sets GAME_OVER and shows the dialog without touching the other
    // state, so the previous word and letters stay as they were.
    val newWord = validWords.randomOrNull() ?: run {
        onSetResult("Brak słów do gry. Spróbuj ponownie.")
        onSetStatus(HangmanGameStatus.GAME_OVER)
        onSetShowResult(true)
        return
    }
    onSetWord(newWord)
    // Characters the keyboard cannot type are revealed up front: "Łódź 2" gives {'2'}, and "café"
    // gives {'é'}.
    val unkeyed = newWord.namePl!!.lowercase().filter { it != ' ' && it !in KEYBOARD_LETTERS }.toSet()
    // Both sets get these characters so neither side has to guess them, and they are left out of
    // the computer's pool.
    onSetPlayerLetters(unkeyed)
    onSetComputerLetters(unkeyed)
    onSetComputerHits(0)
    onSetStatus(HangmanGameStatus.PLAYING)
    onSetShowResult(false)
    onSetLastGuess(null)
}

/**
 * Draws a 12.dp colour swatch with a 10.sp label, used as one entry of the legend under the word.
 */
@Composable
private fun LegendItem(color: Color, label: String) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Box(modifier = Modifier.size(12.dp).background(color, RoundedCornerShape(2.dp)))
        Spacer(modifier = Modifier.width(4.dp))
        Text(label, fontSize = 10.sp)
    }
}

/**
 * Draws the tree from health alone: the trunk tilts, notches and sawdust grow, and a stump appears
 * near zero.
 */
@Composable
fun TreeCanvas(
    modifier: Modifier = Modifier,
    health: Float,
    computerHits: Int
) {
    // Damage runs 0..1: health 72 gives 0.28, a 19.6° tilt and (7×0.28 = 1.96) one cut mark.
    val damage = (100f - health) / 100f
    val angle = 70f * damage
    // computerHits is passed in, but the drawing depends only on health.
    val cutMarks = (7 * damage).toInt()

    Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height

        // Background
        drawRect(Color(0xFFE8F5E9), topLeft = Offset.Zero, size = size)

        // Ground
        drawRect(
            Color(0xFF5D4037),
            topLeft = Offset(0f, h * 0.85f),
            size = Size(w, h * 0.15f)
        )
        // The grass strip covers the top of the ground band, from 82% to 87% of the height.
        drawRect(
            Color(0xFF66BB6A),
            topLeft = Offset(0f, h * 0.82f),
            size = Size(w, h * 0.05f)
        )

        val baseX = w * 0.5f
        val baseY = h * 0.82f
        // Capping the trunk length at half the width keeps the trunk tip inside the canvas even at
        // the full 70° tilt.
        val treeH = minOf(h * 0.55f, baseX)
        val tW = treeH * 0.1f

        // Trunk
        val angleRad = (angle * (Math.PI / 180).toFloat()).toDouble()
        // The trunk leans right: at 70° its tip sits about 0.94×treeH right of the base and
        // 0.34×treeH above it.
        val tXEnd = baseX + sin(angleRad).toFloat() * treeH
        val tYEnd = baseY - cos(angleRad).toFloat() * treeH
        drawLine(Color(0xFF5D4037), Offset(baseX, baseY), Offset(tXEnd, tYEnd), strokeWidth = tW)

        // Cut marks
        if (cutMarks > 0) {
            val cutColor = Color(0xFFFFF9C4)
            for (i in 0 until cutMarks) {
                // Marks stack upwards from 0.03×treeH in 0.035×treeH steps; seven marks reach
                // 0.24×treeH.
                val cutY = baseY - treeH * (0.03f + i * 0.035f)
                // The two lines form a V notch drawn on the upright base position, not along the
                // tilted trunk.
                drawLine(cutColor, Offset(baseX - tW * 0.7f, cutY - 3f), Offset(baseX, cutY + 5f), strokeWidth = 3f)
                drawLine(cutColor, Offset(baseX, cutY + 5f), Offset(baseX + tW * 0.4f, cutY - 2f), strokeWidth = 3f)
            }
        }

        // Crown (tilts with trunk)
        val crownR = treeH * 0.36f
        val crownX = tXEnd
        // The crown centre sits at the trunk tip, raised by 0.3 of its radius, so it tilts with
        // the trunk.
        val crownY = tYEnd - crownR * 0.3f
        drawCircle(Color(0xFF2E7D32), crownR, Offset(crownX, crownY))

        // Side foliage
        val sideY = crownY + crownR * 0.25f
        drawCircle(Color(0xFF388E3C), crownR * 0.7f, Offset(crownX - crownR * 0.4f, sideY))
        drawCircle(Color(0xFF43A047), crownR * 0.7f, Offset(crownX + crownR * 0.4f, sideY))

        // Top foliage
        drawCircle(Color(0xFF1B5E20), crownR * 0.55f, Offset(crownX, crownY - crownR * 0.35f))

        // Saw
        if (cutMarks > 0) {
            // The saw appears from the first cut mark, that is damage ≥ 1/7 or health ≤ about
            // 85.7.
            val sawX = baseX - tW * 2f
            val sawY = baseY - tW
            drawLine(Color(0xFF795548), Offset(sawX, sawY), Offset(sawX + tW * 1.2f, sawY + treeH * 0.08f), strokeWidth = 4f)
            // Saw blade
            val path = Path().apply {
                // The blade is a filled triangle placed left of the handle's start.
                moveTo(sawX - 6f, sawY - 10f)
                lineTo(sawX - 12f, sawY + 8f)
                lineTo(sawX + 6f, sawY + 4f)
                close()
            }
            drawPath(path, Color(0xFF9E9E9E))
        }

        // Sawdust
        if (cutMarks > 3) {
            // Sawdust needs four or more marks (health ≤ about 42.9) and adds one dot per mark,
            // each 7 px right and 2 px up from the last.
            for (i in 0 until cutMarks) {
                drawCircle(
                    Color(0xFFD7CCC8),
                    3f,
                    Offset(baseX - tW * 0.5f + i * 7f, baseY - 4f - i * 2f)
                )
            }
        }

        // Stump when most damaged
        if (damage >= 0.95f) {
            // The stump shows at damage ≥ 0.95, i.e. health ≤ 5: a dark block with a pale cut face
            // on top.
            drawRect(
                Color(0xFF4E342E),
                topLeft = Offset(baseX - tW * 0.6f, baseY - treeH * 0.05f),
                size = Size(tW * 1.2f, treeH * 0.05f)
            )
            drawCircle(Color(0xFFFFF9C4), tW * 0.6f, Offset(baseX, baseY - treeH * 0.05f))
        }
    }
}

/**
 * Lays out the fixed letter rows as keys coloured by who guessed each letter and sized for the
 * device posture.
 */
@Composable
fun PolishKeyboard(
    playerLetters: Set<Char>,
    computerLetters: Set<Char>,
    currentWord: String,
    enabled: Boolean,
    onLetterClick: (Char) -> Unit
) {
    val posture = rememberDevicePosture()
    // Width and height per posture: 32×40, 36×44 or 44×52 dp.
    val keySize = when (posture) {
        DevicePosture.COMPACT_PORTRAIT -> 32.dp
        DevicePosture.MEDIUM -> 36.dp
        DevicePosture.EXPANDED -> 44.dp
    }
    val keyHeight = when (posture) {
        DevicePosture.COMPACT_PORTRAIT -> 40.dp
        DevicePosture.MEDIUM -> 44.dp
        DevicePosture.EXPANDED -> 52.dp
    }

    Column(
        modifier = Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.Top
    ) {
        KEYBOARD_ROWS.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
            ) {
                row.forEach { char ->
                    val isPlayerGuess = char in playerLetters
                    val isComputerGuess = char in computerLetters
                    // A player guess not in the word; currentWord must be lowercase, as the screen
                    // passes it.
                    val isWrongByPlayer = playerLetters.contains(char) && char !in currentWord
                    // Fill reflects only the player's guesses: green for a hit, red for a miss,
                    // neutral otherwise.
                    val keyColor = when {
                        isPlayerGuess && char in currentWord -> Color(0xFF4CAF50)
                        isWrongByPlayer -> Color(0xFFF44336)
                        else -> MaterialTheme.colorScheme.surfaceVariant
                    }
                    // The blue frame marks computer guesses independently of the fill, so a key
                    // can be green or red and framed.
                    val borderColor = when {
                        isComputerGuess -> Color(0xFF2196F3)
                        else -> Color.Transparent
                    }
                    // White text is used on any player-guessed key because those keys always have
                    // a green or red fill.
                    val letterColor = if (isPlayerGuess) Color.White
                        else MaterialTheme.colorScheme.onSurfaceVariant

                    // The outer background is drawn before the inner 2.dp padding, so it shows
                    // only as a 2.dp frame around the fill.
                    Box(
                        modifier = Modifier
                            .padding(2.dp)
                            .size(keySize, keyHeight)
                            .background(
                                borderColor,
                                RoundedCornerShape(8.dp)
                            )
                            .padding(2.dp)
                            .background(keyColor, RoundedCornerShape(6.dp))
                            .clickable(
                                enabled = enabled && !isPlayerGuess,
                                onClick = { onLetterClick(char) }
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = char.toString().uppercase(),
                            color = letterColor,
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
        }
    }
}
