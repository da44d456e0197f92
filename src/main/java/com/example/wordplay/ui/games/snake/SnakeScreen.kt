/*
 * Runs a word-spelling Snake game: the snake moves on an 8 by 8 board that wraps at the edges and
 * must eat, in order, the letters of one name of a randomly picked word. SnakeScreen keeps every
 * piece of game state in remembered MutableState holders and hands those holders to top-level
 * helpers, which read and write them directly. initGame resets everything and calls startNewWord,
 * which picks the word and calls placeLetters to build the board. A 500 ms loop then calls
 * moveSnake, which scores, shrinks the snake, costs lives or starts the next word. SnakeGrid and
 * SnakeControls draw the board and the pad in a layout chosen by orientation.
 */
package com.example.wordplay.ui.games.snake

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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.launch
import androidx.compose.foundation.border
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.KeyboardArrowLeft
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.KeyboardArrowUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton

/**
 * Board size the screen uses for the start position and for drawing; the game helpers index and
 * wrap with GRID_SIZE instead, and all three are 8 here.
 */
private const val GRID_COLS = 8
private const val GRID_ROWS = 8

/** A board cell: row from the top, column from the left. */
data class Pos(val row: Int, val col: Int)

/**
 * Wires settings, repository and view model, owns all game state and picks a landscape or portrait
 * layout. Until the view model emits a non-empty word list it shows only a loading indicator, and
 * the first such list starts the game.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SnakeScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    val context = LocalContext.current
    /**
     * Scope tied to this composition; moveSnake uses it for the delayed start of the next word, so
     * a pending start is cancelled when the screen leaves composition.
     */
    val scope = rememberCoroutineScope()

    // Settings
    val settingsRepo = remember { GameSettingsRepository(context.applicationContext) }
    /**
     * Runs once per entry into composition, because the Unit key never changes.
     */
    LaunchedEffect(Unit) {
        settingsRepo.ensureLoadedFromServer(ApiHolder.api)
    }
    settingsRepo.gameSettings.collectAsState(
        initial = GameSettings(null, null, 5)
    )

    // Setup ViewModel with repository
    val repository = remember {
        // Built once per composition and handed to the view model factory below.
        GameWordsRepository(
            ApiHolder.api,
            GameDatabase.getInstance(context).gameWordDao()
        )
    }

    // The ViewModel is retained by its owner, so the factory's gameId and classId only take
    // effect the first time. Later recompositions reuse the existing instance.
    val viewModel: SnakeViewModel = viewModel(
        factory = remember { SnakeViewModelFactory(repository, gameId, classId) }
    )

    /**
     * Kept as a State object, not only as the delegated value below, so the helpers read the
     * latest list each time they run rather than a value captured at composition.
     */
    val wordsState = viewModel.words.collectAsState()
    val words by wordsState

    // Game state
    val snakeState = remember {
        // Starts three cells long on row 4, facing right: head at column 4, body at columns 3 and
        // 2. initGame and moveSnake reset to the same cells with literal numbers.
        mutableStateOf(listOf(
            Pos(GRID_ROWS / 2, GRID_COLS / 2),
            Pos(GRID_ROWS / 2, GRID_COLS / 2 - 1),
            Pos(GRID_ROWS / 2, GRID_COLS / 2 - 2)
        ))
    }
    val snakePositions by snakeState

    /**
     * Written by the control pad and read by moveSnake on each tick, so a press takes effect on
     * the next move, not at once.
     */
    val directionState = remember { mutableStateOf(Direction.RIGHT) }
    var direction by directionState

    /**
     * Each cell holds ' ' for empty or a letter. Helpers either replace the whole array or write
     * single cells in place; an in-place write does not change the state's value, so the new
     * letter shows on the next recomposition caused by another state, such as the snake list set
     * in the same move.
     */
    val gridLettersState = remember {
        mutableStateOf(Array(GRID_ROWS) { Array<Char?>(GRID_COLS) { ' ' } })
    }
    val gridLetters by gridLettersState

    /**
     * Word being spelled; stays null until startNewWord finds a candidate, and while null the word
     * card is hidden.
     */
    val currentWordState = remember { mutableStateOf<GameWordEntity?>(null) }
    val currentWord by currentWordState
    /**
     * The target keeps the name's original case, while collectedPart holds the uppercase letters
     * eaten so far; progress is collectedPart.length, and the next letter is the uppercased target
     * at that index.
     */
    val currentWordToCollectState = remember { mutableStateOf("") }
    val currentWordToCollect by currentWordToCollectState
    val collectedPartState = remember { mutableStateOf("") }
    val collectedPart by collectedPartState

    val pointsState = remember { mutableStateOf(0) }
    val points by pointsState
    val livesState = remember { mutableStateOf(3) }
    val lives by livesState
    /**
     * Only initGame sets this, always to true, and nothing sets it back to false, so the words
     * effect below starts a game at most once; replays go through the buttons.
     */
    val gameStartedState = remember { mutableStateOf(false) }
    val gameStarted by gameStartedState
    val gameOverState = remember { mutableStateOf(false) }
    val gameOver by gameOverState
    /**
     * isGameRunning and gameOver are the keys of the tick loop below; changing either cancels and
     * relaunches it.
     */
    val isGameRunningState = remember { mutableStateOf(false) }
    val isGameRunning by isGameRunningState
    val wordsCollectedState = remember { mutableStateOf(0) }
    val wordsCollected by wordsCollectedState
    /**
     * Chooses which name becomes the target: EN_TO_PL targets namePl, PL_TO_EN targets nameEn.
     */
    val displayModeState = remember { mutableStateOf(SnakeMode.EN_TO_PL) }
    var displayMode by displayModeState
    val gameStatusTextState = remember { mutableStateOf("") }
    val gameStatusText by gameStatusTextState

    // The screen's states stand for the game helpers' parameters: points = score, wordsCollected =
    // level, collectedPart = eaten, currentWordToCollect = target, gameStarted = ready.
    fun startNewWord() = startNewWord(
        wordsState, currentWordState, displayModeState, currentWordToCollectState,
        collectedPartState, gameStatusTextState, gridLettersState, snakeState
    )

    /**
     * Each local wrapper shares the top-level helper's name but takes no parameters, so the inner
     * call resolves to the top-level overload; the wrappers let callbacks act on the remembered
     * states without passing them.
     */
    fun initGame() = initGame(
        snakeState, directionState, pointsState, livesState, gameOverState, wordsCollectedState,
        collectedPartState, gameStatusTextState, gameStartedState, isGameRunningState, wordsState,
        currentWordState, displayModeState, currentWordToCollectState, gridLettersState
    )

    /**
     * Passes the scope so a finished word can schedule startNewWord after a pause without blocking
     * the tick.
     */
    fun moveSnake() = moveSnake(
        scope, gameOverState, isGameRunningState, snakeState, directionState, livesState,
        gameStatusTextState, currentWordToCollectState, collectedPartState, gridLettersState,
        pointsState, wordsCollectedState, wordsState, currentWordState, displayModeState
    )

    /**
     * Game clock: one move every 500 ms. The loop condition is rechecked after each move, and
     * moveSnake also returns early when the game is over or stopped, so a tick after a final
     * collision changes nothing.
     */
    LaunchedEffect(isGameRunning, gameOver) {
        while (isGameRunning && !gameOver) {
            delay(500)
            moveSnake()
        }
    }

    /**
     * Starts the first game when the word list first arrives non-empty; later emissions of words
     * do not restart a game already started.
     */
    LaunchedEffect(words) {
        if (!gameStarted && words.isNotEmpty()) {
            initGame()
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Snake") },
                navigationIcon = { Button(onClick = onBack) { Text("Wstecz") } },
                actions = { Button(onClick = onLogout) { Text("Wyloguj") } }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {

            // The board waits for words, because startNewWord needs candidates before it can set a
            // target and place letters.
            if (words.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator()
                    Text("Ładowanie słów...")
                }
            } else {
                val isLandscape = isLandscape()
                val posture = rememberDevicePosture()
                val configuration = LocalConfiguration.current

                // Cell size comes from the free screen dimension minus room for the other widgets,
                // clamped to a range. Example: portrait width 360dp gives (360 - 48) / 8 = 39dp,
                // inside 28..48; landscape height 400dp gives (400 - 200) / 8 = 25dp, inside
                // 24..44.
                val cellSize = if (isLandscape) {
                    ((configuration.screenHeightDp.dp - 200.dp) / GRID_COLS).coerceIn(24.dp, 44.dp)
                } else {
                    ((configuration.screenWidthDp.dp - 48.dp) / GRID_COLS).coerceIn(28.dp, 48.dp)
                }

                // Larger pad buttons on the expanded posture: 72dp instead of 64dp.
                val controlSize = if (posture == DevicePosture.EXPANDED) 72.dp else 64.dp

                // Landscape places the board and the controls side by side in equal-weight
                // columns; portrait stacks the same widgets vertically.
                if (isLandscape) {
                    Row(
                        modifier = Modifier.fillMaxSize().padding(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.Center,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            SnakeGrid(
                                letters = gridLetters,
                                snakePositions = snakePositions,
                                rows = GRID_ROWS,
                                cols = GRID_COLS,
                                cellSize = cellSize
                            )
                        }

                        Column(
                            modifier = Modifier.weight(1f),
                            verticalArrangement = Arrangement.SpaceEvenly,
                            horizontalAlignment = Alignment.CenterHorizontally
                        ) {
                            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                                Text("Punkty: $points", fontWeight = FontWeight.Bold)
                                Text("Słowa: $wordsCollected", fontSize = 12.sp)
                                // Repeats the symbol once per remaining life, so 3 lives show
                                // three and 0 lives show none.
                                Text("Życia: ${"\u2764".repeat(lives)}", color = Color.Red)
                            }

                            Row(horizontalArrangement = Arrangement.Center) {
                                // Switching mode mid-game picks a new random word and clears the
                                // eaten letters but keeps score, lives and the snake; before the
                                // start or after game over only the mode changes.
                                FilterChip(
                                    selected = displayMode == SnakeMode.EN_TO_PL,
                                    onClick = {
                                        displayMode = SnakeMode.EN_TO_PL
                                        if (gameStarted && !gameOver) startNewWord()
                                    },
                                    label = { Text("EN-PL") }
                                )
                                Spacer(Modifier.width(8.dp))
                                FilterChip(
                                    selected = displayMode == SnakeMode.PL_TO_EN,
                                    onClick = {
                                        displayMode = SnakeMode.PL_TO_EN
                                        if (gameStarted && !gameOver) startNewWord()
                                    },
                                    label = { Text("PL-EN") }
                                )
                            }

                            if (currentWord != null) {
                                Card(
                                    modifier = Modifier.fillMaxWidth(),
                                    colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3E0))
                                ) {
                                    // The !! rests on the null check just above, read within the
                                    // same composition.
                                    SnakeWordCard(currentWord!!, displayModeState, currentWordToCollectState, collectedPartState)
                                }
                            }

                            if (gameStatusText.isNotBlank()) Text(gameStatusText, fontSize = 12.sp, color = Color(0xFFE65100))

                            // The pad writes direction straight into state; reversal is filtered
                            // inside SnakeControls against the direction at composition time.
                            SnakeControls(direction, { direction = it }, controlSize)

                            // Restarts through initGame, which resets score, lives and the snake
                            // and picks a new word.
                            if (gameOver) Button(onClick = { initGame() }) { Text("Zagraj ponownie") }
                        }
                    }
                } else {
                    Column(modifier = Modifier.fillMaxSize().padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                            Text("Punkty: $points", fontWeight = FontWeight.Bold)
                            Text("Słowa: $wordsCollected", fontSize = 12.sp)
                            Text("Życia: ${"\u2764".repeat(lives)}", color = Color.Red)
                        }

                        Spacer(Modifier.height(4.dp))

                        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.Center) {
                            FilterChip(
                                selected = displayMode == SnakeMode.EN_TO_PL, 
                                onClick = {
                                    displayMode = SnakeMode.EN_TO_PL
                                    if (gameStarted && !gameOver) startNewWord()
                                }, 
                                label = { Text("EN-PL") }
                            )
                            Spacer(Modifier.width(8.dp))
                            FilterChip(
                                selected = displayMode == SnakeMode.PL_TO_EN, 
                                onClick = {
                                    displayMode = SnakeMode.PL_TO_EN
                                    if (gameStarted && !gameOver) startNewWord()
                                }, 
                                label = { Text("PL-EN") }
                            )
                        }

                        Spacer(Modifier.height(4.dp))

                        if (currentWord != null) {
                            Card(
                                modifier = Modifier.fillMaxWidth(),
                                colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3E0))
                            ) {
                                SnakeWordCard(currentWord!!, displayModeState, currentWordToCollectState, collectedPartState)
                            }
                        }

                        Spacer(Modifier.height(4.dp))

                        if (gameStatusText.isNotBlank()) Text(gameStatusText, fontSize = 12.sp, color = Color(0xFFE65100))

                        Spacer(Modifier.height(4.dp))

                        SnakeGrid(
                            letters = gridLetters,
                            snakePositions = snakePositions,
                            rows = GRID_ROWS,
                            cols = GRID_COLS,
                            cellSize = cellSize
                        )

                        Spacer(Modifier.height(8.dp))

                        SnakeControls(direction, { direction = it }, controlSize)

                        if (gameOver) {
                            Spacer(Modifier.height(8.dp))
                            Button(onClick = { initGame() }) { Text("Zagraj ponownie") }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown over either layout whenever the game is over; onDismissRequest does nothing, so only
     * the replay button closes it, by clearing gameOver in initGame.
     */
    if (gameOver) {
        AlertDialog(
            onDismissRequest = {},
            title = { Text("") },
            text = { Text("Punkty: $points\nSłowa: $wordsCollected") },
            confirmButton = { Button(onClick = { initGame() }) { Text("Zagraj ponownie") } }
        )
    }
}

/**
 * Draws the board row by row, scanning the snake list for every cell. Priority is head, then body,
 * then letter, then empty, so a letter under the snake is hidden.
 */
@Composable
private fun SnakeGrid(
    letters: Array<Array<Char?>>,
    snakePositions: List<Pos>,
    rows: Int,
    cols: Int,
    cellSize: Dp
) {
    Card(
        modifier = Modifier,
        colors = CardDefaults.cardColors(containerColor = Color(0xFF1B5E20))
    ) {
        Column(modifier = Modifier.padding(4.dp)) {
            for (row in 0 until rows) {
                Row(horizontalArrangement = Arrangement.Center) {
                    for (col in 0 until cols) {
                        val isSnake = snakePositions.any { it.row == row && it.col == col }
                        // The first list entry is the head; an empty list makes no cell a head.
                        val isHead = snakePositions.firstOrNull()?.let { it.row == row && it.col == col } ?: false
                        val letter = letters[row][col]

                        val bg = when {
                            isHead -> Color(0xFFFFEB3B)
                            isSnake -> Color(0xFF4CAF50)
                            letter != ' ' -> Color(0xFF2196F3)
                            else -> Color(0xFF388E3C)
                        }
                        val contentColor = when {
                            isSnake && !isHead -> Color.White
                            isHead -> Color.Black
                            letter != ' ' -> Color.White
                            else -> Color(0xFF1B5E20)
                        }

                        // Padding comes after size, so the coloured square is cellSize minus 2dp
                        // on each side.
                        Box(
                            modifier = Modifier.size(cellSize).padding(2.dp).clip(RoundedCornerShape(4.dp)).background(bg),
                            contentAlignment = Alignment.Center
                        ) {
                            when {
                                isSnake -> Text(
                                    if (isHead) "??" else "🟢", 
                                    fontSize = if (isHead) 14.sp else 10.sp,
                                    color = contentColor
                                )
                                letter != ' ' -> Text(
                                    letter.toString(), 
                                    fontSize = 14.sp, 
                                    fontWeight = FontWeight.Bold, 
                                    color = contentColor,
                                    textAlign = TextAlign.Center
                                )
                                else -> Text(" ", fontSize = 10.sp, color = contentColor)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Cross of four buttons; each ignores a press opposite to currentDirection, e.g. UP is dropped
 * while moving DOWN.
 */
@Composable
private fun SnakeControls(
    currentDirection: Direction,
    onDirectionChange: (Direction) -> Unit,
    buttonSize: Dp
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Button(
            onClick = { if (currentDirection != Direction.DOWN) onDirectionChange(Direction.UP) },
            modifier = Modifier.size(buttonSize),
            contentPadding = PaddingValues(0.dp)
        ) { Text("^", fontSize = 30.sp) }
        Row {
            Button(
                onClick = { if (currentDirection != Direction.RIGHT) onDirectionChange(Direction.LEFT) },
                modifier = Modifier.size(buttonSize),
                contentPadding = PaddingValues(0.dp)
            ) { Text("<", fontSize = 30.sp) }
            // A gap of one button plus 8dp keeps left and right apart, with the up and down
            // buttons centred over it.
            Spacer(Modifier.width(buttonSize + 8.dp))
            Button(
                onClick = { if (currentDirection != Direction.LEFT) onDirectionChange(Direction.RIGHT) },
                modifier = Modifier.size(buttonSize),
                contentPadding = PaddingValues(0.dp)
            ) { Text(">", fontSize = 30.sp) }
        }
        Button(
            onClick = { if (currentDirection != Direction.UP) onDirectionChange(Direction.DOWN) },
            modifier = Modifier.size(buttonSize),
            contentPadding = PaddingValues(0.dp)
        ) { Text("˅", fontSize = 30.sp) }
    }
}

/**
 * Plain accessors over the state holders; each reads or writes value with no checks or side
 * effects.
 */
private fun readSnakePos(state: MutableState<List<Pos>>): List<Pos> = state.value

private fun readDirection(state: MutableState<Direction>): Direction = state.value

private fun readGrid(state: MutableState<Array<Array<Char?>>>): Array<Array<Char?>> = state.value

private fun readCurrent(state: MutableState<GameWordEntity?>) = state.value

private fun readTarget(state: MutableState<String>) = state.value

private fun readEaten(state: MutableState<String>) = state.value

private fun readScore(state: MutableState<Int>) = state.value

private fun setScore(state: MutableState<Int>, v: Int) { state.value = v }

private fun readLives(state: MutableState<Int>) = state.value

private fun setLives(state: MutableState<Int>, v: Int) { state.value = v }

private fun readGameOver(state: MutableState<Boolean>) = state.value

private fun setGameOver(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readReady(state: MutableState<Boolean>) = state.value

private fun setReady(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readRunning(state: MutableState<Boolean>) = state.value

private fun setRunning(state: MutableState<Boolean>, v: Boolean) { state.value = v }

private fun readMode(state: MutableState<SnakeMode>) = state.value

private fun readLevel(state: MutableState<Int>) = state.value

private fun setLevel(state: MutableState<Int>, v: Int) { state.value = v }

private fun readHint(state: MutableState<String>) = state.value

/**
 * Rebuilds the board from scratch: every cell not under the snake is a candidate, shuffled, then
 * the next expected letter takes the first and up to three decoys take the following ones.
 * Example: a 3-cell snake on 64 cells leaves 61 free, so 4 letters are placed. With a finished or
 * empty target nextChar is null and only decoys appear. The grid state is replaced at the end, so
 * readers see the new board at once.
 */
private fun placeLetters(
    snake: MutableState<List<Pos>>,
    target: MutableState<String>,
    eaten: MutableState<String>,
    grid: MutableState<Array<Array<Char?>>>
) {
    val newGrid = Array(GRID_SIZE) { Array<Char?>(GRID_SIZE) { ' ' } }
    val snakeSet = readSnakePos(snake).toSet()
    val emptyCells = mutableListOf<Pos>()
    for (r in 0 until GRID_SIZE) {
        for (c in 0 until GRID_SIZE) {
            val p = Pos(r, c)
            if (p !in snakeSet) emptyCells.add(p)
        }
    }
    emptyCells.shuffle()

    val targetUpper = readTarget(target).uppercase()
    // Index is the number of letters already eaten; getOrNull gives null once the target is
    // complete.
    val nextChar = targetUpper.getOrNull(readEaten(eaten).length)
    if (nextChar != null && emptyCells.isNotEmpty()) {
        val p = emptyCells.removeAt(0)
        newGrid[p.row][p.col] = nextChar
    }

    // Decoys never equal the expected letter, though two decoys may repeat each other.
    val allLetters = "ABCDEFGHIJKLMNOPRSTUWYZ".filter { it != nextChar }
    repeat(3) {
        if (emptyCells.isNotEmpty()) {
            val p = emptyCells.removeAt(0)
            newGrid[p.row][p.col] = allLetters.random()
        }
    }
    setGrid(grid, newGrid)
}

/**
 * Picks a random word with non-blank Polish and English names whose Polish name is 3 to 8 letters,
 * sets the target by mode, clears progress and message, and rebuilds the board. The length and
 * letter checks apply to namePl only, even when PL_TO_EN makes nameEn the target. With no
 * candidate it returns and leaves the previous word, target and board as they were.
 */
private fun startNewWord(
    words: State<List<GameWordEntity>>,
    current: MutableState<GameWordEntity?>,
    mode: MutableState<SnakeMode>,
    target: MutableState<String>,
    eaten: MutableState<String>,
    message: MutableState<String>,
    grid: MutableState<Array<Array<Char?>>>,
    snake: MutableState<List<Pos>>
) {
    val candidates = readWords(words).filter {
        val pl = it.namePl
        val en = it.nameEn
        !pl.isNullOrBlank() && !en.isNullOrBlank()
            && pl.length in 3..8
            && pl.all { ch -> ch.isLetter() }
    }
    if (candidates.isEmpty()) return
    // Candidates is non-empty here, and the !! below holds because current was just set to a word
    // with non-blank names.
    current.value = candidates.random()
    target.value = when (readMode(mode)) {
        SnakeMode.EN_TO_PL -> readCurrent(current)!!.namePl!!
        SnakeMode.PL_TO_EN -> readCurrent(current)!!.nameEn!!
    }
    eaten.value = ""
    message.value = ""
    grid.value = Array(GRID_SIZE) { Array<Char?>(GRID_SIZE) { ' ' } }
    placeLetters(snake, target, eaten, grid)
}

/**
 * Resets every game state to its start values and sets ready and running, then starts a word.
 * Flipping gameOver from true to false, or running from false to true, relaunches the tick loop in
 * SnakeScreen.
 */
private fun initGame(
    snake: MutableState<List<Pos>>,
    direction: MutableState<Direction>,
    score: MutableState<Int>,
    lives: MutableState<Int>,
    gameOver: MutableState<Boolean>,
    level: MutableState<Int>,
    eaten: MutableState<String>,
    message: MutableState<String>,
    ready: MutableState<Boolean>,
    running: MutableState<Boolean>,
    words: State<List<GameWordEntity>>,
    current: MutableState<GameWordEntity?>,
    mode: MutableState<SnakeMode>,
    target: MutableState<String>,
    grid: MutableState<Array<Array<Char?>>>
) {
    // Same start cells as the screen's initial snake: row 4, head at column 4, heading right.
    snake.value = listOf(Pos(4, 4), Pos(4, 3), Pos(4, 2))
    direction.value = Direction.RIGHT
    score.value = 0
    lives.value = 3
    gameOver.value = false
    level.value = 0
    eaten.value = ""
    message.value = ""
    ready.value = true
    running.value = true
    startNewWord(words, current, mode, target, eaten, message, grid, snake)
}

/**
 * Advances the snake one cell and resolves the move in this order: self-collision, correct next
 * letter, wrong letter, plain move. A correct letter grows the snake by one, a plain move keeps
 * its length and a wrong letter shrinks it.
 */
internal fun moveSnake(
    scope: kotlinx.coroutines.CoroutineScope,
    gameOver: MutableState<Boolean>,
    running: MutableState<Boolean>,
    snake: MutableState<List<Pos>>,
    direction: MutableState<Direction>,
    lives: MutableState<Int>,
    message: MutableState<String>,
    target: MutableState<String>,
    eaten: MutableState<String>,
    grid: MutableState<Array<Array<Char?>>>,
    score: MutableState<Int>,
    level: MutableState<Int>,
    words: State<List<GameWordEntity>>,
    current: MutableState<GameWordEntity?>,
    mode: MutableState<SnakeMode>
) {
    // Ignores a tick that arrives after the game ended or stopped.
    if (readGameOver(gameOver) || !readRunning(running)) return
    val snakePos = readSnakePos(snake)
    val head = snakePos.first()
    val dir = readDirection(direction)
    val newHead = when (dir) {
        // Modulo wraps the board: UP from row 0 gives (0 - 1 + 8) % 8 = 7, RIGHT from column 7
        // gives 0. Adding GRID_SIZE keeps the remainder non-negative.
        Direction.UP -> Pos((head.row - 1 + GRID_SIZE) % GRID_SIZE, head.col)
        Direction.DOWN -> Pos((head.row + 1) % GRID_SIZE, head.col)
        Direction.LEFT -> Pos(head.row, (head.col - 1 + GRID_SIZE) % GRID_SIZE)
        Direction.RIGHT -> Pos(head.row, (head.col + 1) % GRID_SIZE)
    }
    // Checks the whole current body, tail included, before it moves. A hit costs one life; at zero
    // the game ends with the snake left in place, otherwise snake and direction reset and the
    // letters are reshuffled with progress kept.
    if (newHead in readSnakePos(snake)) {
        setLives(lives, readLives(lives) - 1)
        if (readLives(lives) <= 0) {
            setGameOver(gameOver, true)
            message.value = "Koniec gry!"
            return
        }
        message.value = "Zderzenie! Życia: ${readLives(lives)}"
        snake.value = listOf(Pos(4, 4), Pos(4, 3), Pos(4, 2))
        direction.value = Direction.RIGHT
        placeLetters(snake, target, eaten, grid)
        return
    }
    // Cells start as ' ' and are only ever set to chars, so the non-null assertion holds for
    // boards built here.
    val cellValue = readGrid(grid)[newHead.row][newHead.col]!!
    val targetUpper = readTarget(target).uppercase()
    // Null once every letter is eaten, so during the 800 ms pause after a finished word any letter
    // the snake hits takes the wrong-letter branch.
    val expectedChar = targetUpper.getOrNull(readEaten(eaten).length)
    if (cellValue != ' ') {
        if (expectedChar != null && cellValue == expectedChar) {
            // Stores the uppercase grid char, so eaten always matches the uppercased target
            // prefix.
            setEatenLetters(eaten, readEaten(eaten) + cellValue)
            // Prepends the head without dropping the tail, so the snake grows by one.
            snake.value = listOf(newHead) + readSnakePos(snake)
            readGrid(grid)[newHead.row][newHead.col] = ' '
            // Scoring is 5 per correct letter plus 20 on completion, so a 4-letter word yields 4 ×
            // 5 + 20 = 40 points and raises the level by one.
            setScore(score, readScore(score) + 5)
            if (readEaten(eaten).length == readTarget(target).length) {
                setScore(score, readScore(score) + 20)
                setLevel(level, readLevel(level) + 1)
                message.value = "Brawo! +20 pkt"
                // The next word starts after 800 ms on the screen's scope so the message stays
                // visible; running stays true, so the snake keeps moving meanwhile.
                scope.launch {
                    delay(800)
                    setEatenLetters(eaten, "")
                    startNewWord(words, current, mode, target, eaten, message, grid, snake)
                }
                return
            }
            // After a correct bite only the next expected letter is added; decoys stay where they
            // are. Free cells are empty and not under the snake, and if none remain the letter is
            // not placed.
            val nextChar = readTarget(target).uppercase()
                .getOrNull(readEaten(eaten).length)
            if (nextChar != null) {
                val emptyCells = mutableListOf<Pos>()
                val snakeSet = readSnakePos(snake).toSet()
                for (r in 0 until GRID_SIZE)
                    for (c in 0 until GRID_SIZE)
                        if (readGrid(grid)[r][c] == ' ' && Pos(r, c) !in snakeSet)
                            emptyCells.add(Pos(r, c))
                if (emptyCells.isNotEmpty()) {
                    val p = emptyCells.random()
                    readGrid(grid)[p.row][p.col] = nextChar
                }
            }
        } else {
            // Zła litera — wąż się kurczy od tyłu
            readGrid(grid)[newHead.row][newHead.col] = ' '  // usuń złą literę
            val currentSnake = readSnakePos(snake)
            if (currentSnake.size > 1) {
                // Drops both the old head and the tail: a body [h, a, b] becomes [newHead, a], one
                // segment shorter.
                snake.value = listOf(newHead) + currentSnake.drop(1).dropLast(1)
                message.value = "Zła litera! Wąż się skurczył."
            } else {
                // A one-segment snake cannot shrink further, so a wrong bite costs a life instead
                // and, if any remain, resets the snake to three cells.
                setLives(lives, readLives(lives) - 1)
                if (readLives(lives) <= 0) {
                    setGameOver(gameOver, true)
                    message.value = "Koniec gry! Punkty: ${readScore(score)}"
                    return
                }
                message.value = "Straciłeś życie! Pozostało: ${readLives(lives)}"
                snake.value = listOf(Pos(4, 4), Pos(4, 3), Pos(4, 2))
                direction.value = Direction.RIGHT
            }
            // Adds one decoy in place of the eaten one, keeping the decoy count steady; nextChar
            // is filtered out so the new decoy never matches the expected letter.
            if (!readGameOver(gameOver)) {
                val emptyCells = mutableListOf<Pos>()
                val snakeSet = readSnakePos(snake).toSet()
                for (r in 0 until GRID_SIZE)
                    for (c in 0 until GRID_SIZE)
                        if (readGrid(grid)[r][c] == ' ' && Pos(r, c) !in snakeSet)
                            emptyCells.add(Pos(r, c))
                if (emptyCells.isEmpty()) return
                val nextChar = readTarget(target).uppercase()
                    .getOrNull(readEaten(eaten).length)
                val allLetters = "ABCDEFGHIJKLMNOPRSTUWYZ".filter { it != nextChar }
                val p = emptyCells.random()
                readGrid(grid)[p.row][p.col] = allLetters.random()
            }
        }
    } else {
        // Plain move: new head in front, tail dropped, length unchanged.
        snake.value = listOf(newHead) + readSnakePos(snake).dropLast(1)
    }
}

/**
 * Side of the square board the helpers build and wrap around; equal to GRID_ROWS and GRID_COLS
 * here.
 */
private const val GRID_SIZE = 8

private fun readWords(state: State<List<GameWordEntity>>) = state.value

/**
 * Replacing the array, unlike writing into it, changes the state value and triggers recomposition.
 */
private fun setGrid(state: MutableState<Array<Array<Char?>>>, v: Array<Array<Char?>>) { state.value = v }

private fun setEatenLetters(state: MutableState<String>, v: String) { state.value = v }

// The grid that draws the snake body, its head, the letters and the empty cells.
@Composable
private fun SnakeBoardGrid(
    grid: Array<Array<Char>>,
    snake: List<Pos>,
    rows: Int,
    columns: Int,
    cellSize: Dp
) {
    // A set makes each cell's snake check a lookup instead of a list scan; head is null for an
    // empty snake, so no cell matches it.
    val snakeSet = snake.toSet()
    val head = snake.firstOrNull()

    Column(
        modifier = Modifier
            .border(2.dp, Color(0xFF616161), RoundedCornerShape(8.dp))
            .background(Color(0xFF424242), RoundedCornerShape(8.dp))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        repeat(rows) { r ->
            Row(
                horizontalArrangement = Arrangement.spacedBy(1.dp),
                verticalAlignment = Alignment.Top
            ) {
                repeat(columns) { c ->
                    val pos = Pos(r, c)
                    val isSnake = pos in snakeSet
                    val isHead  = pos == head
                    val ch      = grid[r][c]

                    val bgColor = when {
                        isHead  -> Color(0xFFFFEB3B)
                        isSnake -> Color(0xFF66BB6A)
                        ch != ' ' -> Color(0xFFEEEEEE)   // letter cell
                        else    -> Color(0xFF616161)
                    }

                    Box(
                        modifier = Modifier
                            .size(cellSize)
                            .background(bgColor, RoundedCornerShape(3.dp))
                            .border(
                                0.5.dp,
                                Color(0xFF757575),
                                RoundedCornerShape(3.dp)
                            ),
                        contentAlignment = Alignment.Center
                    ) {
                        // Glyph sizes scale with the cell: a 40dp cell gives 18sp for the head,
                        // 12.6sp for the body and 15.3sp for letters.
                        val fontSize = (cellSize.value * 0.45f).sp
                        // Empty cells match no branch and draw no text.
                        when {
                            isHead -> {
                                Text("●", fontSize = fontSize, color = Color(0xFF424242))
                            }
                            isSnake -> {
                                Text("○", fontSize = (fontSize.value * 0.7f).sp, color = Color.White)
                            }
                            ch != ' ' -> {
                                Text(
                                    ch.toString(),
                                    fontSize = (fontSize.value * 0.85f).sp,
                                    fontWeight = FontWeight.Bold,
                                    color = Color.Black
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

// Directional pad; a press that would turn the snake straight back onto itself is ignored.
@Composable
private fun SnakeArrowControls(
    direction: Direction,
    onDirectionChange: (Direction) -> Unit,
    controlSize: Dp
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        IconButton(
            onClick = { if (direction != Direction.DOWN) onDirectionChange(Direction.UP) },
            modifier = Modifier.size(controlSize)
        ) {
            // Each icon is 8dp smaller than its button, e.g. 56dp inside a 64dp button.
            Icon(Icons.Filled.KeyboardArrowUp, contentDescription = "Gora", modifier = Modifier.size(controlSize - 8.dp))
        }

        Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
            IconButton(
                onClick = { if (direction != Direction.RIGHT) onDirectionChange(Direction.LEFT) },
                modifier = Modifier.size(controlSize)
            ) {
                Icon(Icons.Filled.KeyboardArrowLeft, contentDescription = "Lewo", modifier = Modifier.size(controlSize - 8.dp))
            }

            // The spacer is exactly one control wide, so the up and down buttons sit over the gap
            // between left and right.
            Spacer(modifier = Modifier.width(controlSize))

            IconButton(
                onClick = { if (direction != Direction.LEFT) onDirectionChange(Direction.RIGHT) },
                modifier = Modifier.size(controlSize)
            ) {
                Icon(Icons.Filled.KeyboardArrowRight, contentDescription = "Prawo", modifier = Modifier.size(controlSize - 8.dp))
            }
        }

        IconButton(
            onClick = { if (direction != Direction.UP) onDirectionChange(Direction.DOWN) },
            modifier = Modifier.size(controlSize)
        ) {
            Icon(Icons.Filled.KeyboardArrowDown, contentDescription = "Dol", modifier = Modifier.size(controlSize - 8.dp))
        }
    }
}
