package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** The board drawn by WordTetrisGameGrid: 12 rows of 8 cells. */
internal const val TETRIS_ROWS = 12
internal const val TETRIS_COLS = 8

/**
 * Word tetris: the word to build is shown in one language; its translation falls in two pieces
 * (first half, then second half). Landing the second piece so that the whole translation reads
 * left to right in one row (or top to bottom in one column) clears it and scores 10 points a
 * letter; otherwise the word is lost and costs a life. A piece that cannot enter the board ends
 * the game.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WordTetrisScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = remember {
        GameWordsRepository(ApiHolder.api, GameDatabase.getInstance(context).gameWordDao())
    }
    val viewModel: WordTetrisViewModel = viewModel(
        factory = remember { WordTetrisViewModelFactory(repository, gameId, classId) }
    )
    // Kept as a State object rather than delegated, because the helpers below take State and
    // MutableState.
    val words = viewModel.words.collectAsState()

    val currentPiece = remember { mutableStateOf<FallingPiece?>(null) }
    val grid = remember { mutableStateOf(emptyTetrisGrid()) }
    val targetWord = remember { mutableStateOf("") }
    val clearingCells = remember { mutableStateOf(emptySet<Pair<Int, Int>>()) }
    val score = remember { mutableStateOf(0) }
    val wordsCompleted = remember { mutableStateOf(0) }
    // These start values must match initGame: 3 lives and 800 ms.
    val lives = remember { mutableStateOf(3) }
    val message = remember { mutableStateOf("") }
    val currentWord = remember { mutableStateOf<GameWordEntity?>(null) }
    val mode = remember { mutableStateOf(TetrisMode.EN_TO_PL) }
    // Milliseconds per row step. Each cleared word takes 50 off, down to 200.
    val speed = remember { mutableStateOf(800L) }
    val gameOver = remember { mutableStateOf(false) }
    val isRunning = remember { mutableStateOf(false) }
    val gameStarted = remember { mutableStateOf(false) }

    fun initGame() {
        grid.value = emptyTetrisGrid()
        clearingCells.value = emptySet()
        score.value = 0
        wordsCompleted.value = 0
        lives.value = 3
        message.value = ""
        speed.value = 800L
        gameOver.value = false
        // If no word qualifies, the target stays as it was. An empty target spawns no piece, so
        // isRunning stays false.
        pickNewWord(words, currentWord, mode, targetWord)
        currentPiece.value = spawnPiece(firstPart(targetWord.value), grid.value)
        gameStarted.value = true
        // The fall loop is keyed on this flag, so it starts only with a piece on the board; a
        // restart flips it back to true.
        isRunning.value = currentPiece.value != null
    }

    LaunchedEffect(words.value) {
        if (!gameStarted.value && words.value.isNotEmpty()) initGame()
    }

    // A mode chip draws a new word (InfoHeader); the falling piece follows it.
    LaunchedEffect(targetWord.value) {
        if (gameStarted.value && !gameOver.value && targetWord.value.isNotEmpty()) {
            val piece = currentPiece.value
            // Comparing letters keeps a piece that already carries the new first half where it is.
            // A falling second half is replaced by the new word's first piece.
            if (piece == null || piece.letters.joinToString("") != firstPart(targetWord.value)) {
                currentPiece.value = spawnPiece(firstPart(targetWord.value), grid.value)
            }
        }
    }

    // One row down every speed ms; a piece that cannot go lower lands.
    LaunchedEffect(isRunning.value, gameOver.value) {
        while (isRunning.value && !gameOver.value) {
            delay(speed.value)
            // Between a landing and the next spawn the piece is null, and the loop just waits for
            // the next tick.
            val piece = currentPiece.value ?: continue
            val lower = piece.copy(row = piece.row + 1)
            if (fits(lower, grid.value)) {
                currentPiece.value = lower
            } else {
                dropPiece(
                    currentPiece, grid, scope, targetWord, clearingCells, score, wordsCompleted,
                    message, words, currentWord, mode, speed, lives, gameOver, isRunning
                )
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Word Tetris") },
                navigationIcon = { BackButtonContent(onBack)() },
                actions = { LogoutButtonContent(onLogout)(this) }
            )
        }
    ) { padding ->
        if (words.value.isEmpty()) {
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
                modifier = Modifier.fillMaxSize().padding(padding).padding(8.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                InfoHeader(
                    score, wordsCompleted, lives, words, mode, gameStarted, currentWord,
                    targetWord, message
                )(this)
                // The board takes what the header, controls and top bar leave of the screen height.
                val cellSize = ((LocalConfiguration.current.screenHeightDp.dp - 330.dp) / TETRIS_ROWS).coerceIn(16.dp, 36.dp)
                // On an 800 dp tall screen a cell is (800 − 330) / 12 ≈ 39 dp, capped to 36. A 500
                // dp screen gives 14, raised to 16.
                WordTetrisGameGrid(currentPiece.value, grid.value, cellSize, clearingCells.value)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    LeftButton(56.dp, currentPiece, grid)()
                    RotateButton(56.dp, currentPiece, grid)
                    DropButton(
                        scope, words, 56.dp, currentPiece, grid, targetWord, clearingCells, score,
                        wordsCompleted, message, currentWord, mode, speed, lives, gameOver,
                        isRunning
                    )()
                    RightButton(56.dp, currentPiece, grid)
                }
            }
        }
    }

    if (gameOver.value) {
        // Only restarting closes the dialog. initGame clears gameOver and sets isRunning, which
        // restarts the fall loop.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("Koniec gry") },
            text = { Text("Punkty: ${score.value}\nSłowa: ${wordsCompleted.value}") },
            confirmButton = { Button(onClick = { initGame() }) { Text("Zagraj ponownie") } }
        )
    }
}

/** The card with the word to translate and one blank per letter of the expected answer. */
@Composable
internal fun WordCardContent(
    word: GameWordEntity,
    mode: TetrisMode,
    targetWord: String,
    modifier: Modifier = Modifier
) {
    Column(modifier = modifier) {
        Text(
            text = (if (mode == TetrisMode.EN_TO_PL) word.nameEn else word.namePl) ?: "",
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        Text(
            text = targetWord.map { "_" }.joinToString(" "),
            fontSize = 13.sp,
            color = Color(0xFF4CAF50)
        )
    }
}

/**
 * Indexed [row][col]; null marks an empty cell.
 */
internal fun emptyTetrisGrid(): Array<Array<Char?>> = Array(TETRIS_ROWS) { arrayOfNulls<Char>(TETRIS_COLS) }

/** The first piece carries the first half of the word (rounded up), the second piece the rest. */
internal fun firstPart(word: String): String = word.take((word.length + 1) / 2)

/**
 * Cell i of a horizontal piece is (row, col + i), and of a vertical one (row + i, col). Rotation
 * therefore turns about the first letter.
 */
internal fun pieceCells(piece: FallingPiece): List<Pair<Int, Int>> = piece.letters.indices.map { i ->
    if (piece.isHorizontal) piece.row to piece.col + i else piece.row + i to piece.col
}

/**
 * Off-board cells count as not fitting, so moves and rotations at the edges are refused, not
 * clamped.
 */
internal fun fits(piece: FallingPiece, grid: Array<Array<Char?>>): Boolean = pieceCells(piece).all { (r, c) ->
    r in 0 until TETRIS_ROWS && c in 0 until TETRIS_COLS && grid[r][c] == null
}

/** A new horizontal piece at the top, centred; null when the board is full there. */
internal fun spawnPiece(letters: String, grid: Array<Array<Char?>>): FallingPiece? {
    if (letters.isEmpty()) return null
    // Centred: a 3-letter piece on 8 columns starts at column (8 − 3) / 2 = 2. A piece wider than
    // the board does not fit and yields null.
    val piece = FallingPiece(letters.toList(), 0, (TETRIS_COLS - letters.length).coerceAtLeast(0) / 2, true)
    return piece.takeIf { fits(it, grid) }
}

/**
 * Draws a word whose expected answer is 2..12 letters (letters only) and makes that answer, in
 * capitals, the target.
 */
internal fun pickNewWord(
    words: State<List<GameWordEntity>>,
    currentWord: MutableState<GameWordEntity?>,
    mode: MutableState<TetrisMode>,
    targetWord: MutableState<String>
) {
    fun answer(w: GameWordEntity) = if (mode.value == TetrisMode.EN_TO_PL) w.namePl else w.nameEn
    val candidates = words.value.filter { w ->
        val a = answer(w)?.trim()
        // Answers have at most 12 letters, so each half is at most 6 and fits the 8-column board.
        !a.isNullOrEmpty() && a.length in 2..12 && a.all { it.isLetter() }
    }
    if (candidates.isEmpty()) return
    val word = candidates.random()
    currentWord.value = word
    targetWord.value = answer(word)!!.trim().uppercase()
}

internal fun moveLeft(currentPiece: MutableState<FallingPiece?>, grid: MutableState<Array<Array<Char?>>>) {
    val piece = currentPiece.value ?: return
    // A move that is blocked or leaves the board is ignored. The same holds for the right move and
    // for rotation.
    piece.copy(col = piece.col - 1).takeIf { fits(it, grid.value) }?.let { currentPiece.value = it }
}

internal fun moveRight(currentPiece: MutableState<FallingPiece?>, grid: MutableState<Array<Array<Char?>>>) {
    val piece = currentPiece.value ?: return
    piece.copy(col = piece.col + 1).takeIf { fits(it, grid.value) }?.let { currentPiece.value = it }
}

internal fun rotatePiece(currentPiece: MutableState<FallingPiece?>, grid: MutableState<Array<Array<Char?>>>) {
    val piece = currentPiece.value ?: return
    piece.copy(isHorizontal = !piece.isHorizontal).takeIf { fits(it, grid.value) }?.let { currentPiece.value = it }
}

/** Cells where [word] reads left to right in a row or top to bottom in a column, or null. */
internal fun findWord(grid: Array<Array<Char?>>, word: String): Set<Pair<Int, Int>>? {
    for (r in 0 until TETRIS_ROWS) for (c in 0 until TETRIS_COLS) {
        // Every start cell is tried in both directions, and the first match from the top left
        // wins. Letters left over from earlier words can complete the target too.
        if (c + word.length <= TETRIS_COLS && word.indices.all { grid[r][c + it] == word[it] }) {
            return word.indices.map { r to c + it }.toSet()
        }
        if (r + word.length <= TETRIS_ROWS && word.indices.all { grid[r + it][c] == word[it] }) {
            return word.indices.map { r + it to c }.toSet()
        }
    }
    return null
}

/**
 * Drops the piece as far as it goes and lands it. After the first half the second half falls;
 * after the second half the word either stands on the board (cleared with a short flash, +10 a
 * letter, the game speeds up) or is lost (one life). Then the next word's first piece enters.
 */
internal fun dropPiece(
    currentPiece: MutableState<FallingPiece?>,
    grid: MutableState<Array<Array<Char?>>>,
    scope: CoroutineScope,
    targetWord: MutableState<String>,
    clearingCells: MutableState<Set<Pair<Int, Int>>>,
    score: MutableState<Int>,
    wordsCompleted: MutableState<Int>,
    message: MutableState<String>,
    words: State<List<GameWordEntity>>,
    currentWord: MutableState<GameWordEntity?>,
    mode: MutableState<TetrisMode>,
    speed: MutableState<Long>,
    lives: MutableState<Int>,
    gameOver: MutableState<Boolean>,
    isRunning: MutableState<Boolean>
) {
    if (gameOver.value) return
    var piece = currentPiece.value ?: return
    // Hard drop: the piece moves down while the next row still fits.
    while (fits(piece.copy(row = piece.row + 1), grid.value)) piece = piece.copy(row = piece.row + 1)
    // A fresh array is needed because the state compares arrays by reference. Writing into the old
    // one would not trigger recomposition.
    val landed = grid.value.map { it.copyOf() }.toTypedArray()
    pieceCells(piece).forEachIndexed { i, (r, c) -> landed[r][c] = piece.letters[i] }
    grid.value = landed
    currentPiece.value = null

    val target = targetWord.value
    val first = firstPart(target)
    val next: String
    // A piece spelling the first half is followed by the remaining letters. For the target KOTEK,
    // KOT falls first, then EK.
    if (piece.letters.joinToString("") == first && first.length < target.length) {
        next = target.drop(first.length)
    } else {
        val found = findWord(landed, target)
        // The whole board is searched, so the halves may meet anywhere, not only where this piece
        // landed.
        if (found != null) {
            score.value += 10 * target.length
            wordsCompleted.value += 1
            // Starting from 800 ms, the 200 ms floor is reached after 12 cleared words.
            speed.value = (speed.value - 50L).coerceAtLeast(200L)
            message.value = "Brawo! +${10 * target.length} pkt"
            // The word leaves the board at once; its cells flash for a moment.
            found.forEach { (r, c) -> landed[r][c] = null }
            // Copied again, since landed is already the state's value and emptying its cells in
            // place would go unseen.
            grid.value = landed.map { it.copyOf() }.toTypedArray()
            clearingCells.value = found
            // Runs in the screen's scope: the flash ends 400 ms later, separately from the fall
            // loop.
            scope.launch {
                delay(400)
                clearingCells.value = emptySet()
            }
        } else {
            // The letters of a lost word stay on the board and keep taking up space.
            lives.value -= 1
            message.value = "Nie ułożono: $target"
            if (lives.value <= 0) {
                gameOver.value = true
                isRunning.value = false
                // Returns with no piece on the board, and the game-over dialog takes over.
                return
            }
        }
        // A new word is drawn whether the last one was cleared or lost.
        pickNewWord(words, currentWord, mode, targetWord)
        next = firstPart(targetWord.value)
    }
    // If the top centre is blocked, the game ends even with lives left.
    val spawned = spawnPiece(next, landed)
    if (spawned == null) {
        message.value = "Plansza pełna!"
        gameOver.value = true
        isRunning.value = false
    }
    // This is null after game over, so the fall loop and the buttons have nothing to move.
    currentPiece.value = spawned
}
