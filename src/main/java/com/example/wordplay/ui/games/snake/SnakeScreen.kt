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

/**
 * The board is a fixed 8 by 8 grid. The letter array, the starting snake and the cell-size maths
 * below are all sized from these two constants.
 */
private const val GRID_COLS = 8
private const val GRID_ROWS = 8

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SnakeScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    sessionId: Long
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()

    // Settings
    val settingsRepo = remember { GameSettingsRepository(context.applicationContext) }
    // Keyed on Unit, this runs once when the screen enters composition and not on recomposition.
    LaunchedEffect(Unit) {
        settingsRepo.ensureLoadedFromServer(ApiHolder.api)
    }
    // The initial value stands in until the repository emits its first settings.
    settingsRepo.gameSettings.collectAsState(
        initial = GameSettings(null, null, 5)
    )

    // Setup ViewModel with repository
    val repository = remember {
        // The repository is remembered, so the API client and DAO are wired once per composition
        // and not on every recomposition.
        GameWordsRepository(
            com.example.wordplay.network.ApiHolder.api,
            GameDatabase.getInstance(context).gameWordDao()
        )
    }

    // The ViewModel is retained by its owner, so the factory's gameId and sessionId only take
    // effect the first time. Later recompositions reuse the existing instance.
    val viewModel: SnakeViewModel = viewModel(
        factory = remember { SnakeViewModelFactory(repository, gameId, sessionId) }
    )

    val words by viewModel.words.collectAsState()

    // Game state
    var snakePositions by remember {
        // The snake starts as three cells in the middle row with its head first: (4,4), then
        // (4,3), then (4,2). The body trails to the left, so the initial RIGHT direction moves
        // away from it.
        mutableStateOf(listOf(
            Pos(GRID_ROWS / 2, GRID_COLS / 2),
            Pos(GRID_ROWS / 2, GRID_COLS / 2 - 1),
            Pos(GRID_ROWS / 2, GRID_COLS / 2 - 2)
        ))
    }

    // This must point away from the starting body, or the first move would run into the snake
    // itself.
    var direction by remember { mutableStateOf(Direction.RIGHT) }

    var gridLetters by remember {
        // A space marks an empty cell. SnakeGrid treats any other character as a letter to
        // collect.
        mutableStateOf(Array(GRID_ROWS) { Array(GRID_COLS) { ' ' } })
    }

    var currentWord by remember { mutableStateOf<GameWordEntity?>(null) }
    var currentWordToCollect by remember { mutableStateOf("") }
    var collectedPart by remember { mutableStateOf("") }

    var points by remember { mutableStateOf(0) }
    // Each game starts with three lives.
    var lives by remember { mutableStateOf(3) }
    var gameStarted by remember { mutableStateOf(false) }
    var gameOver by remember { mutableStateOf(false) }
    var isGameRunning by remember { mutableStateOf(false) }
    var wordsCollected by remember { mutableStateOf(0) }
    // New games default to showing English and collecting Polish.
    var displayMode by remember { mutableStateOf(SnakeMode.EN_TO_PL) }
    var gameStatusText by remember { mutableStateOf("") }

    // This effect is keyed on both flags, so any change to either cancels the running loop and
    // restarts it. Setting gameOver or clearing isGameRunning stops the ticks. The snake advances
    // one step every 500 ms while both conditions hold.
    LaunchedEffect(isGameRunning, gameOver) {
        while (isGameRunning && !gameOver) {
            delay(500)
            moveSnake()
        }
    }

    // The game is set up only once, when the first non-empty word list arrives before a game has
    // started. Later emissions of words do not reset a game in progress.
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

            // The spinner stays up for as long as the word list is empty, including when the list
            // never fills.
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

                // Landscape sizes cells from the screen height less 200dp, and portrait from the
                // width less 48dp, each divided across 8 cells and clamped. For example, a
                // 360dp-wide portrait screen gives (360 - 48) / 8 = 39dp, which falls inside
                // 28..48. A 400dp-high landscape screen gives (400 - 200) / 8 = 25dp, which falls
                // inside 24..44.
                val cellSize = if (isLandscape) {
                    ((configuration.screenHeightDp.dp - 200.dp) / GRID_COLS).coerceIn(24.dp, 44.dp)
                } else {
                    ((configuration.screenWidthDp.dp - 48.dp) / GRID_COLS).coerceIn(28.dp, 48.dp)
                }

                // Expanded postures get larger direction buttons for easier tapping.
                val controlSize = if (posture == DevicePosture.EXPANDED) 72.dp else 64.dp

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
                                // Hearts are repeated once per remaining life, and zero lives show
                                // none. lives must never go negative, because String.repeat throws
                                // on a negative count.
                                Text("Życia: ${"\u2764".repeat(lives)}", color = Color.Red)
                            }

                            Row(horizontalArrangement = Arrangement.Center) {
                                // Switching mode during a live game immediately starts a new word
                                // in the new direction. Before the game starts, or after game
                                // over, the switch only changes the mode.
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
                                    // The card text shows the target word, while collectedPart
                                    // shows the letters gathered so far.
                                    Text("?? Zbierz: $currentWordToCollect", fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
                                    Text("Zebrano: $collectedPart", fontSize = 12.sp, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
                                }
                            }

                            if (gameStatusText.isNotBlank()) Text(gameStatusText, fontSize = 12.sp, color = Color(0xFFE65100))

                            SnakeControls(direction, { direction = it }, controlSize)

                            // In landscape, restarting goes through the same initGame path as the
                            // dialog button.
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
                            // This must match the landscape chip handlers above so that both
                            // layouts behave the same.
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
                                Text("?? Zbierz: $currentWordToCollect", fontSize = 14.sp, fontWeight = FontWeight.Bold, modifier = Modifier.padding(8.dp))
                                Text("Zebrano: $collectedPart", fontSize = 12.sp, modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp))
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

    if (gameOver) {
        // onDismissRequest does nothing, so tapping outside or pressing back will not close the
        // dialog. The only way out is to start a new game.
        AlertDialog(
            onDismissRequest = {},
            title = { Text("") },
            text = { Text("Punkty: $points\nSłowa: $wordsCollected") },
            confirmButton = { Button(onClick = { initGame() }) { Text("Zagraj ponownie") } }
        )
    }
}

@Composable
private fun SnakeGrid(
    letters: Array<Array<Char>>,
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
                        // Membership is checked by scanning the whole snake list for each cell.
                        // That is cheap at this grid size but grows with snake length times cell
                        // count.
                        val isSnake = snakePositions.any { it.row == row && it.col == col }
                        // The head is always element 0 of snakePositions, and an empty list has no
                        // head.
                        val isHead = snakePositions.firstOrNull()?.let { it.row == row && it.col == col } ?: false
                        val letter = letters[row][col]

                        // The order gives precedence to the head, then the body, then a letter. A
                        // letter under the snake is therefore hidden until the snake moves off it.
                        val bg = when {
                            isHead -> Color(0xFFFFEB3B)
                            isSnake -> Color(0xFF4CAF50)
                            letter != ' ' -> Color(0xFF2196F3)
                            else -> Color(0xFF388E3C)
                        }
                        // The head is checked before the generic snake case, so the head gets
                        // black text while the body gets white.
                        val contentColor = when {
                            isSnake && !isHead -> Color.White
                            isHead -> Color.Black
                            letter != ' ' -> Color.White
                            else -> Color(0xFF1B5E20)
                        }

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

@Composable
private fun SnakeControls(
    currentDirection: Direction,
    onDirectionChange: (Direction) -> Unit,
    buttonSize: Dp
) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        // Each button refuses the exact opposite of the current direction, so the snake cannot
        // turn straight back into its own neck.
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
            // The gap is one button wide plus 8dp. This places the up and down buttons centred
            // above and below it, forming a cross.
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
