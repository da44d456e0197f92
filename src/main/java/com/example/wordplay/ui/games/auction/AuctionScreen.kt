/*
 * Runs a word-translation auction game against the computer for a fixed number of rounds, built on
 * Compose state. AuctionScreen loads words through a view model and settings through a repository.
 * It starts the game once the first words arrive, then moves each round through the BIDDING,
 * ANSWER and RESULT phases. The top-level startNewRound and auctionSubmitBid do the round-reset
 * and bidding steps by writing into the MutableState holders the screen creates and passes in, so
 * the UI recomposes from those writes. The computer's bid and its chance of answering both scale
 * with the settings difficulty, and scores never drop below zero.
 */
package com.example.wordplay.ui.games.auction

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.settings.GameSettings
import com.example.wordplay.settings.GameSettingsRepository
import kotlinx.coroutines.delay
import kotlin.random.Random

/**
 * Returns the name shown as the clue, which is the side opposite to getCorrectAnswer in the
 * screen. For a word with nameEn "cat" and namePl "kot", EN_TO_PL shows "cat" here and expects
 * "kot". A null name yields an empty string.
 */
internal fun getClueText(entity: GameWordEntity, m: AuctionMode): String = when (m) {
    AuctionMode.EN_TO_PL -> entity.nameEn ?: ""
    AuctionMode.PL_TO_EN -> entity.namePl ?: ""
}

/**
 * Holds every piece of game state in remembered MutableState, so it survives recomposition but not
 * the screen leaving composition. onBack and onLogout are wired only to the top bar buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AuctionScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = remember { GameSettingsRepository(context.applicationContext) }
    // Runs once while the screen stays in composition. Until the repository's flow emits, settings
    // falls back to the GameSettings value built on the next line.
    LaunchedEffect(Unit) { repo.ensureLoadedFromServer(ApiHolder.api) }
    val settings by repo.gameSettings.collectAsState(initial = GameSettings(null, null, 5))
    val wordsRepo = remember {
        GameWordsRepository(
            api = ApiHolder.api,
            dao = GameDatabase.getInstance(context).gameWordDao()
        )
    }
    // Wrapped in remember so the factory keeps the same gameId and classId across recompositions.
    // viewModel() returns the existing instance on later calls anyway.
    val factory = remember { AuctionViewModelFactory(wordsRepo, gameId, classId) }
    val viewModel: AuctionViewModel = viewModel(factory = factory)
    // Kept as a State object, not only delegated, so startNewRound can read whichever list is
    // current when it runs.
    val wordsState = viewModel.words.collectAsState()
    val words by wordsState

    // ---- config & state ----
    val ROUNDS = 8
    // Read on each recomposition. The computer's answer chance below is difficulty * 10 percent,
    // so 5 gives 50 and any value of 10 or more always answers.
    val difficulty = settings.difficulty
    // Changing mode mid-round also changes the clue and the expected answer for the current word,
    // because both are derived on each call; so the mode chips are locked while an answer is due.
    val modeState = remember { mutableStateOf(AuctionMode.EN_TO_PL) }; var mode by modeState
    // The player score is not passed to the shared round or bid functions, so only this composable
    // changes it.
    var playerScore by remember { mutableStateOf(100) }
    // The state holders the shared round and bid actions take are kept as values too.
    val computerScoreState = remember { mutableStateOf(100) }
    var computerScore by computerScoreState
    val roundState = remember { mutableStateOf(0) } // 0 = not started
    var round by roundState
    val phaseState = remember { mutableStateOf(AuctionPhase.SHOW_WORD) }
    var phase by phaseState
    val playerBidState = remember { mutableStateOf(10) }
    var playerBid by playerBidState
    val computerBidState = remember { mutableStateOf(0) }
    var computerBid by computerBidState
    // Empty until a bid is placed, then "player" or "computer". These exact strings are compared
    // in submitAnswer, in the auto-answer effect and in the ANSWER UI.
    val highBidderState = remember { mutableStateOf("") }
    var highBidder by highBidderState
    val answerInputState = remember { mutableStateOf(TextFieldValue("")) }
    var answerInput by answerInputState
    val resultMessageState = remember { mutableStateOf("") }
    var resultMessage by resultMessageState
    var gameStarted by remember { mutableStateOf(false) }
    val gameOverState = remember { mutableStateOf(false) }
    var gameOver by gameOverState
    // Keep stable across recompositions within a round.
    val currentWordState = remember { mutableStateOf<GameWordEntity?>(null) }
    var currentWord by currentWordState

    // Inverse of getClueText: the expected answer is the name in the target language. A null name
    // gives an empty string, which no non-blank trimmed input can match.
    fun getCorrectAnswer(entity: GameWordEntity, m: AuctionMode): String = when (m) {
        AuctionMode.EN_TO_PL -> entity.namePl ?: ""
        AuctionMode.PL_TO_EN -> entity.nameEn ?: ""
    }

    // Forwards this screen's state holders to the top-level startNewRound, which writes through
    // them. The score holders are not passed, so scores carry over between rounds.
    fun startNewRound() = startNewRound(
        ROUNDS, wordsState, currentWordState, phaseState, playerBidState, computerBidState,
        highBidderState, answerInputState, resultMessageState, roundState, gameOverState
    )

    // Resets both scores and the round counter before starting play; startNewRound then raises
    // round from 0 to 1. The game-over dialog also calls this to replay.
    fun initGame() {
        playerScore = 100
        computerScore = 100
        round = 0
        gameOver = false
        gameStarted = true
        startNewRound()
    }

    // Rolls 1..100 against difficulty * 10. On success the computer gains its bid; otherwise it
    // loses the bid, floored at 0, so a score of 15 with a bid of 20 leaves 0. The message reads
    // currentWord and mode at the time of the call.
    fun computerAnswers() {
        val chance = difficulty * 10
        val answered = Random.nextInt(1, 101) <= chance
        if (answered) {
            computerScore += computerBid
            resultMessage = "Komputer odpowiedział poprawnie! +${computerBid} pkt"
        } else {
            computerScore = maxOf(computerScore - computerBid, 0)
            val correct = currentWord?.let { getCorrectAnswer(it, mode) } ?: ""
            resultMessage = "Komputer nie znał odpowiedzi! -${computerBid} pkt. Odpowiedź: $correct"
        }
        phase = AuctionPhase.RESULT
    }

    // Compares the trimmed input case-insensitively with the expected answer, so " Kot " matches
    // "kot". Scores change only when the player won the bid, but the phase moves to RESULT either
    // way.
    fun submitAnswer() {
        val correct = currentWord?.let { getCorrectAnswer(it, mode) } ?: ""
        val answer = answerInput.text.trim()
        val isCorrect = answer.equals(correct, ignoreCase = true)
        if (highBidder == "player") {
            if (isCorrect) {
                playerScore += playerBid
                resultMessage = "Brawo! +${playerBid} pkt"
            } else {
                playerScore = maxOf(playerScore - playerBid, 0)
                resultMessage = "Źle! -${playerBid} pkt. Odpowiedź: $correct"
            }
        }
        phase = AuctionPhase.RESULT
    }

    // Auto-init game when words first arrive
    LaunchedEffect(words) {
        // The effect restarts whenever the words list changes; gameStarted keeps later emissions
        // from resetting a game in progress.
        if (words.isNotEmpty() && !gameStarted) {
            initGame()
        }
    }

    // Auto-answer: when phase switches to ANSWER and highBidder is "computer"
    LaunchedEffect(phase, highBidder) {
        // Keyed on phase and highBidder, so if either changes during the 1500 ms delay the
        // coroutine is cancelled and computerAnswers does not run for the stale state.
        if (phase == AuctionPhase.ANSWER && highBidder == "computer") {
            delay(1500)
            computerAnswers()
        }
    }


    // ---- UI ----
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Licytacja") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, contentDescription = "Wstecz") }
                },
                actions = { IconButton(onClick = onLogout) { Icon(Icons.Default.Logout, contentDescription = "Wyloguj") } }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // The loader stays up for as long as the view model's list is empty.
            if (words.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator()
                    Text("Ładowanie słów...")
                }
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(12.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Score + Round display
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9))) {
                            Text("Gracz: $playerScore", modifier = Modifier)
                        }
                        Text("Runda $round/$ROUNDS", fontSize = 12.sp, color = Color.Gray)
                        Card(colors = CardDefaults.cardColors(containerColor = Color(0xFFE3F2FD))) {
                            Text("Komputer: $computerScore", modifier = Modifier)
                        }
                    }
                    Spacer(Modifier.height(8.dp))

                    // Mode toggle
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                        FilterChip(
                            selected = mode == AuctionMode.EN_TO_PL,
                            onClick = { mode = AuctionMode.EN_TO_PL },
                            enabled = phase != AuctionPhase.ANSWER,
                            label = { Text("EN -> PL") }
                        )
                        FilterChip(
                            selected = mode == AuctionMode.PL_TO_EN,
                            onClick = { mode = AuctionMode.PL_TO_EN },
                            enabled = phase != AuctionPhase.ANSWER,
                            label = { Text("PL -> EN") }
                        )
                    }
                    Spacer(Modifier.height(12.dp))

                    // Current clue (always shown)
                    currentWord?.let { w ->
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF8E1))
                        ) {
                            // Receives the holders rather than their values, so it reads the same
                            // word and mode state this screen writes.
                            AuctionWordCard(w, currentWordState, modeState)
                        }
                    }
                    Spacer(Modifier.height(12.dp))

                    // Phase-specific UI
                    when (phase) {
                        AuctionPhase.BIDDING -> {
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = Color(0xFFEDE7F6))
                            ) {
                                Column(modifier = Modifier.padding(12.dp)) {
                                    Text("Twoja oferta: $playerBid pkt")
                                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                        // The bid never goes below 0.
                                        Button(onClick = { playerBid = (playerBid - 5).coerceAtLeast(0) }) { Text("-5") }
                                        // Capped at the current score. With a score of 3 and a bid
                                        // of 10, pressing +5 sets the bid to 3, not 15.
                                        Button(onClick = { playerBid = (playerBid + 5).coerceAtMost(playerScore) }) { Text("+5") }
                                    }
                                    // One click runs auctionSubmitBid, which picks the computer's
                                    // bid, decides the high bidder and switches to ANSWER.
                                    Button(onClick = {
                                        auctionSubmitBid(difficulty, computerScoreState, computerBidState, playerBidState, highBidderState, phaseState)
                                    }) { Text("Licytuj") }
                                }
                            }
                        }
                        AuctionPhase.ANSWER -> {
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = Color(0xFFFCE4EC))
                            ) {
                                Column(modifier = Modifier.padding(12.dp)) {
                                    Text("Twoja oferta: $playerBid pkt")
                                    Text("Oferta komputera: $computerBid pkt")
                                    // In this phase highBidder is always "player" or "computer",
                                    // because auctionSubmitBid is the only place that sets ANSWER
                                    // and it assigns the bidder just before.
                                    Text(if (highBidder == "player") "Odpowiadasz ty" else "Odpowiada komputer")
                                }
                            }
                            if (highBidder == "player") {
                                Spacer(Modifier.height(8.dp))
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    OutlinedTextField(
                                        value = answerInput,
                                        onValueChange = { answerInput = it },
                                        label = { Text("Odpowiedz") },
                                        modifier = Modifier.weight(1f),
                                        singleLine = true
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    // Disabled for blank input, so submitAnswer never runs on an
                                    // empty answer.
                                    Button(
                                        onClick = { submitAnswer() },
                                        enabled = answerInput.text.isNotBlank()
                                    ) {
                                        Text("Potwierdz")
                                    }
                                }
                            } else {
                                // Waiting for computer
                                Spacer(Modifier.height(8.dp))
                                // Shown during the 1500 ms wait in the auto-answer effect.
                                CircularProgressIndicator(modifier = Modifier.size(24.dp))
                                Text("Komputer mysli...", fontSize = 12.sp)
                            }
                        }
                        AuctionPhase.RESULT -> {
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9))
                            ) {
                                Column(modifier = Modifier.padding(12.dp)) {
                                    Text(resultMessage, modifier = Modifier)
                                    // After the last round's result, this click pushes round past
                                    // ROUNDS and opens the game-over dialog.
                                    Button(onClick = { startNewRound() }) { AuctionScreenButtonLabel() }
                                }
                            }
                        }
                        AuctionPhase.SHOW_WORD -> {
                            // Reached only while no round has started, for example when no word
                            // has both names and startNewRound returned early.
                            Text("Przygotuj sie...", color = Color.Gray)
                        }
                    }
                }
            }
        }
    }

    // Game Over Dialog
    if (gameOver) {
        // Equal scores fall through to the draw branch.
        val message = when {
            playerScore > computerScore -> "Gracz wygrywa!"
            computerScore > playerScore -> "Komputer wygrywa!"
            else -> "Remis!"
        }
        // onDismissRequest does nothing, so the dialog closes only through the replay button;
        // initGame then resets gameOver.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Koniec gry") },
            text = {
                Text("$message\nGracz: $playerScore pkt\nKomputer: $computerScore pkt")
            },
            confirmButton = {
                Button(onClick = { initGame() }) { Text("Zagraj ponownie") }
            },
            dismissButton = null
        )
    }
}

/**
 * Resets per-round state through the given holders and draws a random word from those with both
 * names non-blank, so the same word can come up in several rounds. If no word qualifies, it
 * returns before touching any state, leaving round and phase unchanged.
 */
internal fun startNewRound(
    totalRounds: Int,
    words: State<List<GameWordEntity>>,
    currentWord: MutableState<GameWordEntity?>,
    phase: MutableState<AuctionPhase>,
    playerBid: MutableState<Int>,
    computerBid: MutableState<Int>,
    highBidder: MutableState<String>,
    answerInput: MutableState<TextFieldValue>,
    resultMessage: MutableState<String>,
    roundNumber: MutableState<Int>,
    gameOver: MutableState<Boolean>
) {
    val words by words
    var currentWord by currentWord
    var phase by phase
    var playerBid by playerBid
    var computerBid by computerBid
    var highBidder by highBidder
    var answerInput by answerInput
    var resultMessage by resultMessage
    var round by roundNumber
    var gameOver by gameOver

    val available = words.filter {
        !it.namePl.isNullOrBlank() && !it.nameEn.isNullOrBlank()
    }
    if (available.isEmpty()) return
    currentWord = available.random()
    phase = AuctionPhase.BIDDING
    // Each round's player bid starts at 10, whatever the player's score.
    playerBid = 10
    computerBid = 0
    highBidder = ""
    answerInput = TextFieldValue("")
    resultMessage = ""
    // round is incremented only after the word and bid state are reset. When it passes
    // totalRounds, the dialog opens with round at totalRounds + 1, and the new word is already in
    // BIDDING behind it.
    round++
    if (round > totalRounds) {
        // gameOver is set only here, and this function never clears it; initGame does.
        gameOver = true
    }
}

/**
 * Computes the computer's bid from difficulty and the computer's score, then names the high bidder
 * and moves the phase to ANSWER.
 */
internal fun auctionSubmitBid(
    difficulty: Int,
    computerScore: MutableState<Int>,
    computerBid: MutableState<Int>,
    playerBid: MutableState<Int>,
    highBidder: MutableState<String>,
    phase: MutableState<AuctionPhase>
) {
    val computerScore by computerScore
    var computerBid by computerBid
    val playerBid by playerBid
    var highBidder by highBidder
    var phase by phase

    fun computerMakeBid() {
        // Caps the bid at 50 and at the computer's current score.
        val maxBid = minOf(computerScore, 50)
        val baseBid = minOf(difficulty * 3, maxBid)
        val variation = Random.nextInt(-5, 6)
        // The base is difficulty * 3 plus a variation of -5..5, clamped to [min(5, maxBid),
        // maxBid]. With a score of 100 and difficulty 5 the bid lands in 10..20; with a score of 0
        // both bounds are 0, so the bid is 0. Taking min(5, maxBid) keeps the lower bound from
        // exceeding the upper one, which coerceIn would reject.
        computerBid = (baseBid + variation).coerceIn(minOf(5, maxBid), maxBid)
    }

    computerMakeBid()
    // Ties go to the player: the default bid of 10 against a computer bid of 10 makes the player
    // answer.
    highBidder = if (playerBid >= computerBid) "player" else "computer"
    phase = AuctionPhase.ANSWER
}

// AuctionScreenColumnContent reads and sets the screen's score and bid state holders through these.
internal fun auctionPlayerScore(playerScore: MutableState<Int>): Int = playerScore.value

internal fun auctionPlayerBid(playerBid: MutableState<Int>): Int = playerBid.value

internal fun auctionSetPlayerBid(playerBid: MutableState<Int>, value: Int) {
    playerBid.value = value
}

/**
 * Label for the RESULT button that calls startNewRound. The same label appears after the final
 * round, where the click ends the game instead.
 */
@Composable
internal fun AuctionScreenButtonLabel() {
    Text("Następna runda")
}
