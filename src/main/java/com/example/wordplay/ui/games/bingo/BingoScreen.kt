/*
 * Runs a two-board letter bingo game in which the player marks cells by tapping and the computer
 * marks its own board after each draw. BingoScreen gets words from BingoViewModel and keeps all
 * game state in remembered MutableState holders. It passes those holders to the top-level actions
 * drawLetter, onPlayerCellClick, launchBingoSpeech and manualBingoCheck, which read and write them
 * directly. generateBoard hides words in each grid before play. A side wins when every placed word
 * on its board is marked, or when the player's BINGO claim checks out. The board and action
 * buttons are shown only after initGame has filled the boards.
 */
package com.example.wordplay.ui.games.bingo

import android.content.Intent
import android.speech.RecognizerIntent
import android.util.Log
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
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
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.settings.GameSettings
import com.example.wordplay.settings.GameSettingsRepository
import com.example.wordplay.ui.theme.isLandscape
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A board has BOARD_ROWS rows of BOARD_COLS cells. BOARD_COLS also caps word length, because a
 * horizontal word must fit in one row. BOARD_ROWS caps vertical and diagonal words at 6 letters.
 */
private const val BOARD_COLS = 10
private const val BOARD_ROWS = 6
/**
 * Each board gets up to WORDS_COUNT words. initGame needs twice this many usable words so that
 * each board can take its own slice of one shuffled list.
 */
private const val WORDS_COUNT = 3

/**
 * gameId and classId go only into the view model factory. onBack and onLogout are wired straight
 * to the two top bar icons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BingoScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    // The context is used for the application context of the settings repository, for the database
    // instance and for nothing else here.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // The repository is remembered so it is built once for this composition. LaunchedEffect(Unit)
    // runs the server load once, when the screen enters composition, and not again on
    // recomposition.
    val settingsRepo = remember { GameSettingsRepository(context.applicationContext) }
    LaunchedEffect(Unit) { settingsRepo.ensureLoadedFromServer(ApiHolder.api) }
    settingsRepo.gameSettings.collectAsState(
        initial = GameSettings(null, null, 5)
    )

    // The database and repository are built inside remember, so a recomposition does not rebuild
    // them.
    val wordsRepository = remember {
        val db = GameDatabase.getInstance(context)
        GameWordsRepository(api = ApiHolder.api, dao = db.gameWordDao())
    }
    // viewModel(factory) returns the instance already stored for the current ViewModelStoreOwner,
    // so the factory is only used the first time.
    val factory = remember { BingoViewModelFactory(wordsRepository, gameId, classId) }
    val viewModel: BingoViewModel = viewModel(factory = factory)
    // Because the words come through collectAsState, a new list recomposes the screen and restarts
    // LaunchedEffect(words).
    val words by viewModel.words.collectAsState()

    // The state holders are kept as values too, so the game actions can take them as parameters.
    val playerBoardState = remember { mutableStateOf(listOf<List<BingoCell>>()) }
    // Each delegated local reads and writes State.value on every access. Assignments therefore
    // trigger recomposition, and lambdas such as the speech callback see the values current when
    // they run, not the values from when they were created.
    var playerBoard by playerBoardState
    val computerBoardState = remember { mutableStateOf(listOf<List<BingoCell>>()) }
    var computerBoard by computerBoardState
    val playerWordsState = remember { mutableStateOf(listOf<BingoWord>()) }
    var playerWords by playerWordsState
    val computerWordsState = remember { mutableStateOf(listOf<BingoWord>()) }
    var computerWords by computerWordsState
    val playerScoreState = remember { mutableStateOf(0) }
    var playerScore by playerScoreState
    val computerScoreState = remember { mutableStateOf(0) }
    var computerScore by computerScoreState
    val currentLetterState = remember { mutableStateOf<Char?>(null) }
    var currentLetter by currentLetterState
    val drawnLettersState = remember { mutableStateOf(setOf<Char>()) }
    var drawnLetters by drawnLettersState
    val drawnHistoryState = remember { mutableStateOf(listOf<Char>()) }
    var drawnHistory by drawnHistoryState
    val gameOverState = remember { mutableStateOf(false) }
    var gameOver by gameOverState
    val winnerState = remember { mutableStateOf("") }
    var winner by winnerState
    val isDrawingState = remember { mutableStateOf(false) }
    var isDrawing by isDrawingState
    // gameStarted has no separately named holder because no action function receives it. Only
    // initGame sets it, and nothing clears it, so a later change to the word list does not restart
    // a running game.
    var gameStarted by remember { mutableStateOf(false) }
    val roundMessageState = remember { mutableStateOf("") }
    var roundMessage by roundMessageState
    val bingoMessageState = remember { mutableStateOf("") }
    var bingoMessage by bingoMessageState
    val showBingoResultState = remember { mutableStateOf(false) }
    var showBingoResult by showBingoResultState

    // The player claims BINGO by voice; the claim is checked against the player's board
    val speechLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { result ->
        val spoken = result.data
            ?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            ?.joinToString(" ")
            ?.lowercase() ?: ""

        // All recognition alternatives (up to 5, see launchBingoSpeech) are joined into one
        // lowercased string, so "bingo" in any alternative counts. A cancelled result carries no
        // data and yields an empty string. resultCode is only logged and does not steer the
        // outcome.
        Log.d("BingoASR", "Recognized: '$spoken', resultCode=${result.resultCode}")

        // The second test strips spaces, so a transcript such as "bin go" still matches.
        if (spoken.isNotBlank() && (spoken.contains("bingo") || spoken.replace(" ", "").contains("bingo"))) {
            // The claim is judged from the board marks, not from isCompleted. This way it reflects
            // the marks at the moment of the claim.
            val allWordsDone = playerWords.all { word ->
                word.cells.all { (r, c) -> playerBoard[r][c].isMarked }
            }

            // A premature claim costs 10 points, floored at zero: a score of 6 becomes 0, and a
            // score of 25 becomes 15. A correct claim adds 30 and ends the game.
            if (!allWordsDone) {
                bingoMessage = "Jeszcze nie wszystkie słowa zaznaczone! (-10 pkt)"
                playerScore = (playerScore - 10).coerceAtLeast(0)
            } else {
                playerScore += 30
                gameOver = true
                winner = "BINGO! Gracz wygrywa!"
                bingoMessage = "Brawo! Poprawnie!"
            }
            // The result dialog below is drawn only while the game is not over. After a correct
            // claim, the game-over dialog shows instead.
            showBingoResult = true
        } else if (spoken.isNotBlank()) {
            // Speech that was heard but is not "bingo" only produces a message. The score is
            // unchanged.
            bingoMessage = "Rozpoznano: '$spoken' — to nie 'Bingo'!"
            showBingoResult = true
        } else {
            bingoMessage = "Nie rozpoznano mowy. Spróbuj ponownie lub użyj przycisku."
            showBingoResult = true
        }
    }

    // Only words with a non-blank namePl of 3 to BOARD_COLS characters qualify. For example, with
    // 7 qualifying words the list is shuffled, the first three go to the player, the next three go
    // to the computer and the seventh is unused.
    fun initGame() {
        val validWords = words
            .filter { it.namePl?.isNotBlank() == true && it.namePl!!.length in 3..BOARD_COLS }
            .map { it.namePl!! }

        // With fewer than 6 qualifying words, nothing is changed. On first load playerBoard stays
        // empty, so the loading view remains. On a replay, the finished game and its dialog stay
        // as they are.
        if (validWords.size < WORDS_COUNT * 2) return

        val shuffled = validWords.shuffled()
        val playerWordList = shuffled.take(WORDS_COUNT)
        // drop then take splits the shuffled list into two disjoint position ranges, so the boards
        // never share a list slot.
        val computerWordList = shuffled.drop(WORDS_COUNT).take(WORDS_COUNT)

        // generateBoard may place fewer words than it was given. The returned word lists hold only
        // the placed words, and every win check iterates those lists.
        val (pBoard, pWords) = generateBoard(playerWordList)
        val (cBoard, cWords) = generateBoard(computerWordList)

        // Every board, score, drawn letter and result flag is replaced here, so both "play again"
        // buttons start a fresh round with new boards and a new word split.
        playerBoard = pBoard
        computerBoard = cBoard
        playerWords = pWords
        computerWords = cWords
        playerScore = 0
        computerScore = 0
        currentLetter = null
        drawnLetters = emptySet()
        drawnHistory = emptyList()
        gameOver = false
        winner = ""
        isDrawing = false
        gameStarted = true
        roundMessage = "Naciśnij przycisk aby wylosować literę!"
    }

    // The effect reruns whenever words changes. The gameStarted check makes only the first
    // non-empty list start a game.
    LaunchedEffect(words) {
        if (words.isNotEmpty() && !gameStarted) {
            initGame()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Text(
                        "BINGO",
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        color = Color.White,
                        maxLines = 1
                    )
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
                    }
                },
                actions = {
                    IconButton(onClick = onLogout) {
                        Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Wyloguj")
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
            // The loading view covers two cases: words have not arrived yet, or initGame returned
            // early and left the boards empty.
            if (words.isEmpty() || playerBoard.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Spacer(modifier = Modifier.height(8.dp))
                    Text("Ładowanie słów...")
                }
            } else {
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(8.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The score cards read playerScore and computerScore directly, so they update
                    // on each change made by the action functions.
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Card(
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFE8F5E9))
                        ) {
                            Column(
                                modifier = Modifier.padding(10.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text("Gracz", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                Text(
                                    "$playerScore",
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color(0xFF2E7D32)
                                )
                                Text("pkt", fontSize = 10.sp, color = Color.Gray)
                            }
                        }
                        Card(
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFE3F2FD))
                        ) {
                            Column(
                                modifier = Modifier.padding(10.dp),
                                horizontalAlignment = Alignment.CenterHorizontally
                            ) {
                                Text("Komputer", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                                Text(
                                    "$computerScore",
                                    fontSize = 22.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color(0xFF1565C0)
                                )
                                Text("pkt", fontSize = 10.sp, color = Color.Gray)
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3E0))
                    ) {
                        Column(
                            modifier = Modifier.padding(12.dp),
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Card(
                                colors = CardDefaults.cardColors(containerColor = Color.White)
                            ) {
                                // "?" is shown before the first draw of a round, because initGame
                                // resets currentLetter to null.
                                Text(
                                    currentLetter?.toString() ?: "?",
                                    fontSize = 28.sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color(0xFFE65100),
                                    textAlign = TextAlign.Center
                                )
                            }

                            Spacer(modifier = Modifier.height(6.dp))
                            Text(
                                roundMessage,
                                fontSize = 12.sp,
                                textAlign = TextAlign.Center,
                                color = Color(0xFF5D4037),
                                maxLines = 2
                            )
                            Spacer(modifier = Modifier.height(8.dp))

                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.Center,
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // Once the game is over, the draw and BINGO buttons are replaced
                                // by the winner text. A blank winner falls back to a generic end
                                // label.
                                if (gameOver) {
                                    Card(
                                        colors = CardDefaults.cardColors(containerColor = Color(0xFFE3F2FD))
                                    ) {
                                        Row(
                                            horizontalArrangement = Arrangement.Center,
                                            verticalAlignment = Alignment.CenterVertically,
                                            modifier = Modifier.padding(10.dp)
                                        ) {
                                            Text(
                                                text = winner.ifBlank { "Koniec gry" },
                                                fontSize = 18.sp,
                                                fontWeight = FontWeight.Bold,
                                                color = Color(0xFF1565C0)
                                            )
                                        }
                                    }
                                } else {
                                    // drawLetter receives the State holders, not their values, so
                                    // it can write results back into this screen's state. The
                                    // button is disabled while isDrawing is true.
                                    Button(
                                        onClick = {
                                            drawLetter(
                                                scope,
                                                gameOverState,
                                                isDrawingState,
                                                playerBoardState,
                                                computerBoardState,
                                                currentLetterState,
                                                drawnLettersState,
                                                drawnHistoryState,
                                                computerScoreState,
                                                computerWordsState,
                                                winnerState,
                                                roundMessageState
                                            )
                                        },
                                        enabled = !isDrawing,
                                        modifier = Modifier.height(50.dp),
                                        colors = ButtonDefaults.buttonColors(
                                            containerColor = Color(0xFFFF8F00)
                                        )
                                    ) {
                                        Text("🎲 Losuj literę", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                    }
                                    Spacer(modifier = Modifier.width(8.dp))
                                    // The BINGO claim starts speech recognition. The outcome
                                    // arrives later through the speechLauncher callback above, or
                                    // at once through manualBingoCheck if the launch throws.
                                    Button(
                                        onClick = {
                                            launchBingoSpeech(
                                                speechLauncher,
                                                playerWordsState,
                                                playerBoardState,
                                                playerScoreState,
                                                gameOverState,
                                                winnerState,
                                                bingoMessageState,
                                                showBingoResultState
                                            )
                                        },
                                        modifier = Modifier.height(50.dp)
                                    ) {
                                        Text("BINGO!", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                                    }
                                }
                            }
                        }
                    }

                    Spacer(modifier = Modifier.height(8.dp))

                    // Both sections are ColumnScope lambdas, so the same content can be placed
                    // side by side in landscape or stacked otherwise without duplication.
                    val playerBoardSection: @Composable ColumnScope.() -> Unit = {
                        Text("📋 Twoja plansza", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(4.dp))
                        PlayerBingoBoardView(
                            board = playerBoard,
                            drawnLetters = drawnLetters,
                            onCellClick = { r, c ->
                                onPlayerCellClick(
                                    gameOverState,
                                    playerBoardState,
                                    drawnLettersState,
                                    roundMessageState,
                                    playerScoreState,
                                    playerWordsState,
                                    winnerState,
                                    r,
                                    c
                                )
                            }
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        Card(
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFF3E5F5))
                        ) {
                            Column(modifier = Modifier.padding(8.dp)) {
                                Text(
                                    "Twoje słowa:",
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                // The checkmarks follow isCompleted. checkPlayerWin recomputes it
                                // after every accepted tap.
                                playerWords.forEach { word ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 1.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        // A completed word gets a filled check icon and bold green
                                        // text. Other words get a grey outline icon.
                                        Icon(
                                            imageVector = if (word.isCompleted) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                                            contentDescription = null,
                                            tint = if (word.isCompleted) Color(0xFF2E7D32) else Color.Gray,
                                            modifier = Modifier.size(14.dp)
                                        )
                                        Spacer(modifier = Modifier.width(6.dp))
                                        Text(
                                            text = word.text,
                                            fontSize = 11.sp,
                                            fontWeight = if (word.isCompleted) FontWeight.Bold else FontWeight.Normal,
                                            color = if (word.isCompleted) Color(0xFF2E7D32) else Color.Black
                                        )
                                    }
                                }
                            }
                        }
                    }

                    val computerBoardSection: @Composable ColumnScope.() -> Unit = {
                        Text("🤖 Plansza komputera", fontSize = 11.sp, fontWeight = FontWeight.Bold)
                        Spacer(modifier = Modifier.height(4.dp))
                        ComputerBingoBoardView(
                            board = computerBoard,
                            highlightColor = Color(0xFF1565C0)
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        Card(
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFE3F2FD))
                        ) {
                            Column(modifier = Modifier.padding(8.dp)) {
                                Text(
                                    "Słowa komputera:",
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Spacer(modifier = Modifier.height(4.dp))
                                // computerWords is rebuilt by checkComputerWin on every draw, so
                                // these checkmarks update as the computer marks cells.
                                computerWords.forEach { word ->
                                    Row(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .padding(vertical = 1.dp),
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        Icon(
                                            imageVector = if (word.isCompleted) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                                            contentDescription = null,
                                            tint = if (word.isCompleted) Color(0xFF1565C0) else Color.Gray,
                                            modifier = Modifier.size(14.dp)
                                        )
                                        Spacer(modifier = Modifier.width(6.dp))
                                        Text(
                                            text = word.text,
                                            fontSize = 11.sp,
                                            fontWeight = if (word.isCompleted) FontWeight.Bold else FontWeight.Normal,
                                            color = if (word.isCompleted) Color(0xFF1565C0) else Color.Black
                                        )
                                    }
                                }
                            }
                        }
                    }

                    // In landscape, each board takes half the width through weight(1f). In
                    // portrait, the boards are stacked with a 12 dp gap.
                    if (isLandscape()) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.spacedBy(16.dp),
                            verticalAlignment = Alignment.Top
                        ) {
                            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                                playerBoardSection()
                            }
                            Column(modifier = Modifier.weight(1f), horizontalAlignment = Alignment.CenterHorizontally) {
                                computerBoardSection()
                            }
                        }
                    } else {
                        playerBoardSection()
                        Spacer(modifier = Modifier.height(12.dp))
                        computerBoardSection()
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                    // drawnHistory keeps draw order and repeats, unlike drawnLetters. A letter
                    // drawn twice therefore appears twice here.
                    if (drawnHistory.isNotEmpty()) {
                        Text(
                            text = "Wylosowane: ${drawnHistory.joinToString(" ")}",
                            fontSize = 11.sp,
                            color = Color.Gray
                        )
                    }

                    Spacer(modifier = Modifier.height(8.dp))
                    // This button and the dialog's confirm button both call initGame. Either one
                    // clears gameOver and removes the dialog.
                    if (gameOver) {
                        Button(onClick = { initGame() }) {
                            Text("Zagraj jeszcze raz")
                        }
                    }

                }
            }
        }
    }

    // onDismissRequest does nothing, so back presses and outside taps leave the dialog open. Only
    // a restart through initGame closes it.
    if (gameOver) {
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(onClick = { initGame() }) {
                    Text("Zagraj jeszcze raz")
                }
            },
            title = {
                Text("Koniec gry!", fontWeight = FontWeight.Bold)
            },
            text = {
                Text(
                    "$winner\n" +
                            "Gracz: $playerScore pkt\n" +
                            "Komputer: $computerScore pkt"
                )
            }
        )
    }

    // Dismissing this dialog only hides it. bingoMessage keeps its text until the next claim
    // overwrites it.
    if (showBingoResult && !gameOver) {
        AlertDialog(
            onDismissRequest = { showBingoResult = false },
            confirmButton = {
                Button(onClick = { showBingoResult = false }) { Text("OK") }
            },
            title = {
                Text("Wynik", fontWeight = FontWeight.Bold)
            },
            text = { Text(bingoMessage) }
        )
    }
}

/**
 * Draws one letter, marks and scores the computer's board, and checks for a computer win. All
 * state is passed as holders owned by BingoScreen. The player's board is only read here, to bias
 * the draw; the player marks cells separately through onPlayerCellClick.
 */
internal fun drawLetter(
    scope: CoroutineScope,
    gameOver: MutableState<Boolean>,
    isDrawing: MutableState<Boolean>,
    playerBoard: MutableState<List<List<BingoCell>>>,
    computerBoard: MutableState<List<List<BingoCell>>>,
    currentLetter: MutableState<Char?>,
    drawnLetters: MutableState<Set<Char>>,
    drawnHistory: MutableState<List<Char>>,
    computerScore: MutableState<Int>,
    computerWords: MutableState<List<BingoWord>>,
    winner: MutableState<String>,
    roundMessage: MutableState<String>
) {
    // These delegated locals forward every read and write to the caller's State objects, so
    // assignments here change the screen's state directly.
    var gameOver by gameOver
    var isDrawing by isDrawing
    val playerBoard by playerBoard
    var computerBoard by computerBoard
    var currentLetter by currentLetter
    var drawnLetters by drawnLetters
    var drawnHistory by drawnHistory
    var computerScore by computerScore
    var computerWords by computerWords
    var winner by winner
    var roundMessage by roundMessage

    // Bingo is decided from the board marks. The !gameOver check lets only the first win set the
    // winner text.
    fun checkComputerWin() {
        val isBingo = computerWords.all { word ->
            word.cells.all { (r, c) -> computerBoard[r][c].isMarked }
        }
        // isCompleted is recomputed for every word so the checkmarks in the word lists follow the
        // board.
        computerWords = computerWords.map { word ->
            word.copy(isCompleted = word.cells.all { (r, c) -> computerBoard[r][c].isMarked })
        }
        if (isBingo && !gameOver) {
            gameOver = true
            winner = "Komputer wygrywa! BINGO!"
        }
    }

    // The guard stops draws after the game ends. It also stops a second draw that starts before
    // the 300 ms reset below, even if the button has not yet recomposed as disabled.
    if (gameOver || isDrawing) return
    isDrawing = true

    // In 70% of draws the letter comes from cells still unmarked on either board
    val unmarkedCells = (playerBoard.flatten() + computerBoard.flatten()).filter { !it.isMarked }
    // (1..100).random() <= 70 holds for 70 of its 100 values. The pick is a random cell, not a
    // random distinct letter, so letters are weighted by how many unmarked cells hold them: with
    // 12 unmarked A cells and 1 unmarked Z cell, A is 12 times as likely. When no cell is
    // unmarked, the fixed set is always used.
    val letter = if (unmarkedCells.isNotEmpty() && (1..100).random() <= 70) {
        unmarkedCells.random().letter
    } else {
        "ABCDEFGHIJKLMNOPRSTUWYZ".random()
    }

    currentLetter = letter
    // drawnLetters is the set that onPlayerCellClick checks before allowing a mark, and that the
    // player board uses for its highlight. drawnHistory keeps the ordered list for display.
    drawnLetters = drawnLetters + letter
    drawnHistory = drawnHistory + letter

    // The computer marks every matching cell on its own board at once
    computerBoard = computerBoard.map { row ->
        row.map { cell ->
            if (cell.letter == letter && !cell.isMarked) {
                // Each matching cell is scored on its own. For example, a letter found in two word
                // cells and one filler cell gives +10, +10 and then -5. A cell shared by two
                // crossing words has wordCount 2 and gives +20. Penalties never take the score
                // below zero.
                val points = cell.wordCount * 10
                if (points > 0) {
                    computerScore += points
                } else {
                    computerScore = (computerScore - 5).coerceAtLeast(0)
                }
                cell.copy(isMarked = true)
            } else cell
        }
    }

    // The win check runs after the board is replaced, so it sees the marks made by this draw.
    checkComputerWin()

    roundMessage = "Wylosowano: $letter — zaznacz na planszy!"

    // isDrawing clears after 300 ms in the screen's coroutine scope, which is cancelled when the
    // screen leaves composition. The draw button stays disabled until then.
    scope.launch {
        delay(300)
        isDrawing = false
    }
}

/**
 * Handles a tap on the player's board. A tap is accepted only for an unmarked cell whose letter
 * has been drawn. Accepted taps are scored the same way as the computer's marks, and then the
 * player-win check runs.
 */
internal fun onPlayerCellClick(
    gameOver: MutableState<Boolean>,
    playerBoard: MutableState<List<List<BingoCell>>>,
    drawnLetters: MutableState<Set<Char>>,
    roundMessage: MutableState<String>,
    playerScore: MutableState<Int>,
    playerWords: MutableState<List<BingoWord>>,
    winner: MutableState<String>,
    row: Int,
    col: Int
) {
    var gameOver by gameOver
    var playerBoard by playerBoard
    val drawnLetters by drawnLetters
    var roundMessage by roundMessage
    var playerScore by playerScore
    var playerWords by playerWords
    var winner by winner

    // This mirrors checkComputerWin for the player's board. Winning through taps sets a different
    // winner text from the BINGO claim and adds no bonus.
    fun checkPlayerWin() {
        val isBingo = playerWords.all { word ->
            word.cells.all { (r, c) -> playerBoard[r][c].isMarked }
        }
        playerWords = playerWords.map { word ->
            word.copy(isCompleted = word.cells.all { (r, c) -> playerBoard[r][c].isMarked })
        }
        if (isBingo && !gameOver) {
            gameOver = true
            winner = "Gracz wygrywa! BINGO!"
        }
    }

    // Taps are ignored after the game ends. Taps on an already marked cell are also ignored, so a
    // cell can never be scored twice.
    if (gameOver) return

    val cell = playerBoard[row][col]

    if (cell.isMarked) return

    // Tapping a letter that has not been drawn only shows a message. There is no penalty and no
    // mark.
    if (cell.letter !in drawnLetters) {
        roundMessage = "Litera ${cell.letter} nie była jeszcze wylosowana!"
        return
    }

    // A new outer list and new row lists are built, with only the tapped cell copied. Assigning a
    // fresh list is what makes the State change visible to Compose.
    playerBoard = playerBoard.mapIndexed { r, rowCells ->
        rowCells.mapIndexed { c, cCell ->
            if (r == row && c == col) cCell.copy(isMarked = true) else cCell
        }
    }

    // For example, wordCount 1 gives +10, and wordCount 2 (a crossing of two words) gives +20 with
    // a "x2" message. A filler cell costs 5 points, floored at zero, so a score of 3 becomes 0.
    if (cell.wordCount > 0) {
        playerScore += cell.wordCount * 10
        roundMessage = "+${cell.wordCount * 10} pkt! (${if (cell.wordCount > 1) "x${cell.wordCount} słowa!" else "w słowie!"})"
    } else {
        playerScore = (playerScore - 5).coerceAtLeast(0)
        roundMessage = "-5 pkt (nie w słowie)"
    }

    checkPlayerWin()
}

/**
 * Judges a BINGO claim from the board marks without speech. This is the same rule as the voice
 * callback: any unmarked word cell costs 10 points. Success here adds 20 points and ends the game.
 */
internal fun manualBingoCheck(
    playerWords: MutableState<List<BingoWord>>,
    playerBoard: MutableState<List<List<BingoCell>>>,
    playerScore: MutableState<Int>,
    gameOver: MutableState<Boolean>,
    winner: MutableState<String>,
    bingoMessage: MutableState<String>,
    showBingoResult: MutableState<Boolean>
) {
    val playerWords by playerWords
    val playerBoard by playerBoard
    var playerScore by playerScore
    var gameOver by gameOver
    var winner by winner
    var bingoMessage by bingoMessage
    var showBingoResult by showBingoResult

    val allWordsDone = playerWords.all { word ->
        word.cells.all { (r, c) -> playerBoard[r][c].isMarked }
    }

    if (!allWordsDone) {
        bingoMessage = "Jeszcze nie wszystkie słowa zaznaczone! (-10 pkt)"
        playerScore = (playerScore - 10).coerceAtLeast(0)
    } else {
        playerScore += 20
        gameOver = true
        winner = "BINGO! Gracz wygrywa!"
        bingoMessage = "Brawo! Wszystkie słowa zaznaczone!"
    }
    showBingoResult = true
}

/**
 * Starts the system speech recognizer for a BINGO claim and returns at once. The result is handled
 * by the callback registered for speechLauncher in BingoScreen, not here. The remaining parameters
 * are used only by the fallback.
 */
internal fun launchBingoSpeech(
    speechLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    playerWords: MutableState<List<BingoWord>>,
    playerBoard: MutableState<List<List<BingoCell>>>,
    playerScore: MutableState<Int>,
    gameOver: MutableState<Boolean>,
    winner: MutableState<String>,
    bingoMessage: MutableState<String>,
    showBingoResult: MutableState<Boolean>
) {
    // Recognition is requested in US English with free-form input and up to 5 alternatives. The
    // callback joins all of them when it searches for "bingo".
    val speechIntent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH).apply {
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en-US")
        putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en-US")
        putExtra(RecognizerIntent.EXTRA_PROMPT, "Say BINGO!")
        putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5)
    }
    // launch throws if no activity can handle the recognition intent, for example
    // ActivityNotFoundException. In that case the claim is judged at once.
    try {
        speechLauncher.launch(speechIntent)
    } catch (e: Exception) {
        // Without a speech recognizer the claim is checked directly
        Log.e("BingoASR", "Speech launch failed", e)
        manualBingoCheck(playerWords, playerBoard, playerScore, gameOver, winner, bingoMessage, showBingoResult)
    }
}

/**
 * Builds one BOARD_ROWS x BOARD_COLS board and places up to WORDS_COUNT words on it. It returns
 * the cell grid and the words that were actually placed, so the word list can be shorter than the
 * input.
 */
private fun generateBoard(words: List<String>): Pair<List<List<BingoCell>>, List<BingoWord>> {
    // Blank characters mark free cells in board. wordCount counts how many placed words cover each
    // cell, and wordCells collects every covered position for isPartOfWord.
    val board = Array(BOARD_ROWS) { Array(BOARD_COLS) { ' ' } }
    val bingoWords = mutableListOf<BingoWord>()
    val wordCount = Array(BOARD_ROWS) { IntArray(BOARD_COLS) }
    val wordCells = mutableSetOf<Pair<Int, Int>>()

    // Only the first WORDS_COUNT inputs are tried, and words longer than a row are skipped
    // outright.
    for (word in words.take(WORDS_COUNT)) {
        val upperWord = word.uppercase()
        if (upperWord.length > BOARD_COLS) continue
        var placed = false
        var attempts = 0

        // Each word gets at most 50 random placements. If all of them fail, the word is silently
        // left out and the next word is still tried.
        while (!placed && attempts < 50) {
            attempts++
            // 0 = horizontal, 1 = vertical, 2 = diagonal; words may cross on equal letters
            when ((0..2).random()) {
                0 -> {
                    val row = (0 until BOARD_ROWS).random()
                    // startCol is chosen so the word ends inside the row. A 5-letter word gets
                    // startCol in 0..5, so its last letter lands at most in column 9.
                    val startCol = (0..BOARD_COLS - upperWord.length).random()
                    var canPlace = true

                    for (i in upperWord.indices) {
                        val existingChar = board[row][startCol + i]
                        // A cell conflicts only if it already holds a different letter. Placing
                        // the same letter over an existing one is allowed and produces a crossing.
                        if (existingChar != ' ' && existingChar != upperWord[i]) {
                            canPlace = false; break
                        }
                    }

                    // Cells are written only after the whole span passed the check, so a rejected
                    // attempt leaves the board unchanged.
                    if (canPlace) {
                        val cells = mutableListOf<Pair<Int, Int>>()
                        for (i in upperWord.indices) {
                            board[row][startCol + i] = upperWord[i]
                            cells.add(row to (startCol + i))
                            wordCells.add(row to (startCol + i))
                            wordCount[row][startCol + i]++
                        }
                        bingoWords.add(BingoWord(upperWord, cells))
                        placed = true
                    }
                }
                1 -> {
                    // continue belongs to the while loop, so the attempt is used up and a new
                    // direction is drawn. Words of 7 to 10 letters can therefore be placed only
                    // horizontally.
                    if (upperWord.length > BOARD_ROWS) continue
                    val startRow = (0..BOARD_ROWS - upperWord.length).random()
                    val col = (0 until BOARD_COLS).random()
                    var canPlace = true

                    for (i in upperWord.indices) {
                        val existingChar = board[startRow + i][col]
                        if (existingChar != ' ' && existingChar != upperWord[i]) {
                            canPlace = false; break
                        }
                    }

                    if (canPlace) {
                        val cells = mutableListOf<Pair<Int, Int>>()
                        for (i in upperWord.indices) {
                            board[startRow + i][col] = upperWord[i]
                            cells.add((startRow + i) to col)
                            wordCells.add((startRow + i) to col)
                            wordCount[startRow + i][col]++
                        }
                        bingoWords.add(BingoWord(upperWord, cells))
                        placed = true
                    }
                }
                // The diagonal runs down and to the right. For a 4-letter word, startRow is in
                // 0..2 and startCol is in 0..6, so both ends stay on the board.
                2 -> {
                    if (upperWord.length > BOARD_ROWS) continue
                    val startRow = (0..BOARD_ROWS - upperWord.length).random()
                    val startCol = (0..BOARD_COLS - upperWord.length).random()
                    var canPlace = true

                    for (i in upperWord.indices) {
                        val existingChar = board[startRow + i][startCol + i]
                        if (existingChar != ' ' && existingChar != upperWord[i]) {
                            canPlace = false; break
                        }
                    }

                    if (canPlace) {
                        val cells = mutableListOf<Pair<Int, Int>>()
                        for (i in upperWord.indices) {
                            board[startRow + i][startCol + i] = upperWord[i]
                            cells.add((startRow + i) to (startCol + i))
                            wordCells.add((startRow + i) to (startCol + i))
                            wordCount[startRow + i][startCol + i]++
                        }
                        bingoWords.add(BingoWord(upperWord, cells))
                        placed = true
                    }
                }
            }
        }
    }

    // Every cell still blank after placement gets a random letter from the fixed set. These cells
    // keep wordCount 0 and are not in wordCells, even if they happen to spell part of a word.
    val filler = "ABCDEFGHIJKLMNOPRSTUWYZ"
    for (r in 0 until BOARD_ROWS) {
        for (c in 0 until BOARD_COLS) {
            if (board[r][c] == ' ') board[r][c] = filler.random()
        }
    }

    // The mutable arrays are copied into read-only lists of BingoCell. Each cell stores its own
    // row and col, which the board views pass back on click.
    val cells = List(BOARD_ROWS) { r ->
        List(BOARD_COLS) { c ->
            BingoCell(
                letter = board[r][c],
                row = r,
                col = c,
                isPartOfWord = (r to c) in wordCells,
                wordCount = wordCount[r][c]
            )
        }
    }

    return cells to bingoWords
}

/**
 * Draws the player's board with every cell clickable, and reports the tapped cell's stored row and
 * col. A word cell looks like any other until it is marked, so the board does not show where the
 * words are.
 */
@Composable
fun PlayerBingoBoardView(
    board: List<List<BingoCell>>,
    drawnLetters: Set<Char>,
    onCellClick: (Int, Int) -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(2.dp, Color(0xFF4CAF50), RoundedCornerShape(8.dp))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        board.forEach { rowCells ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowCells.forEach { cell ->
                    val cellColor = when {
                        cell.isMarked && cell.isPartOfWord -> Color(0xFF4CAF50).copy(alpha = 0.7f)
                        cell.isMarked && !cell.isPartOfWord -> Color(0xFFFFCDD2)
                        cell.letter in drawnLetters && !cell.isMarked -> Color(0xFFFFF9C4)
                        else -> Color(0xFFF5F5F5)
                    }
                    // Each cell animates its color change over 300 ms, so marks and new highlights
                    // fade in.
                    val animColor by animateColorAsState(
                        targetValue = cellColor,
                        animationSpec = tween(300),
                        label = "cellColor"
                    )

                    // weight(1f) together with aspectRatio(1f) gives every cell in a row an equal
                    // width and makes each cell square.
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .background(animColor, RoundedCornerShape(4.dp))
                            .border(0.5.dp, Color.LightGray, RoundedCornerShape(4.dp))
                            .clickable { onCellClick(cell.row, cell.col) },
                        contentAlignment = Alignment.Center
                    ) {
                        Text(
                            text = cell.letter.toString(),
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Normal,
                            color = if (cell.isMarked) Color.White else Color.Black
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the computer's board without click handling. Unlike the player's board, it outlines word
 * cells with highlightColor and a thicker border even before they are marked.
 */
@Composable
fun ComputerBingoBoardView(
    board: List<List<BingoCell>>,
    highlightColor: Color
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(2.dp, highlightColor, RoundedCornerShape(8.dp))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        board.forEach { rowCells ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(2.dp),
                verticalAlignment = Alignment.Top
            ) {
                rowCells.forEach { cell ->
                    val cellColor = when {
                        // Marked word cells take highlightColor at 70% opacity. Marked filler
                        // cells are pink. Drawn letters get no yellow state here, because
                        // drawLetter marks them at once.
                        cell.isMarked && cell.isPartOfWord -> highlightColor.copy(alpha = 0.7f)
                        cell.isMarked && !cell.isPartOfWord -> Color(0xFFFFCDD2)
                        else -> Color(0xFFF5F5F5)
                    }
                    val animColor by animateColorAsState(
                        targetValue = cellColor,
                        animationSpec = tween(300),
                        label = "cellColor"
                    )

                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .aspectRatio(1f)
                            .background(animColor, RoundedCornerShape(4.dp))
                            .border(
                                if (cell.isPartOfWord) 1.dp else 0.5.dp,
                                if (cell.isPartOfWord) highlightColor else Color.LightGray,
                                RoundedCornerShape(4.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Word letters are always bold. Marked cells switch to white text so the
                        // letters stay readable on the filled background.
                        Text(
                            text = cell.letter.toString(),
                            fontSize = 14.sp,
                            fontWeight = if (cell.isPartOfWord) FontWeight.Bold else FontWeight.Normal,
                            color = if (cell.isMarked) Color.White else Color.Black
                        )
                    }
                }
            }
        }
    }
}
