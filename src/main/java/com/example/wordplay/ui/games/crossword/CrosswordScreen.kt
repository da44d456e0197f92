/*
 * Runs a turn-based crossword between the player and a computer opponent, built from a word list
 * that a view model loads. The screen keeps all game state in remembered MutableState holders.
 * buildCrossword fills the grid and clues from the words and resets the scores and turn flags.
 * CrosswordGrid draws only the filled part of the grid. submitAnswer checks the player's answer,
 * then starts a coroutine that plays the computer's delayed, difficulty-weighted guess and hands
 * the turn back. The game ends when every clue has a solvedBy value, and a dialog then offers a
 * new board.
 */
package com.example.wordplay.ui.games.crossword

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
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
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.OutlinedTextField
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
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.settings.GameSettings
import com.example.wordplay.settings.GameSettingsRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Side length of the square board. It also caps the length of a usable word and sets the loop
 * ranges in building, drawing and bounding-box code.
 */
private const val GRID_SIZE = 10

@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
fun CrosswordScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long,
) {
    // The application context is used below for the settings repository. The raw context goes to
    // GameDatabase.getInstance.
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repo = remember { GameSettingsRepository(context.applicationContext) }
    // Keyed on Unit, so this runs once when the screen enters composition and not on each
    // recomposition.
    LaunchedEffect(Unit) { repo.ensureLoadedFromServer(ApiHolder.api) }
    // Until the repository emits, this initial GameSettings value supplies the difficulty used for
    // the AI delay, the AI hit chance and the "AI: n/10" label.
    val settings by repo.gameSettings.collectAsState(GameSettings(null, null, 5))
    val difficulty = settings.difficulty

    // Remembered so that recompositions reuse one repository instead of building a new one each
    // time.
    val wordsRepo = remember {
        val db = GameDatabase.getInstance(context)
        GameWordsRepository(ApiHolder.api, db.gameWordDao())
    }
    // The factory is remembered with the gameId and classId of the first composition. viewModel()
    // then returns the same instance for this owner, so later argument changes do not reach it.
    val factory = remember { CrosswordViewModelFactory(wordsRepo, gameId, classId) }
    val vm: CrosswordViewModel = viewModel(factory = factory)
    // When words changes, the LaunchedEffect below fires, and the loading view is chosen while
    // this list is empty.
    val words by vm.words.collectAsState()

    // The state holders are kept as values too, so submitAnswer can take them as parameters.
    val gridState = remember { mutableStateOf(Array(GRID_SIZE) { Array(GRID_SIZE) { GridCell() } }) }
    var grid by gridState
    val cluesState = remember { mutableStateOf<List<CrosswordClue>>(emptyList()) }
    var clues by cluesState
    val playerScoreState = remember { mutableStateOf(0) }
    var playerScore by playerScoreState
    val computerScoreState = remember { mutableStateOf(0) }
    var computerScore by computerScoreState
    val selectedClueState = remember { mutableStateOf<Int?>(null) }
    var selectedClue by selectedClueState
    val answerState = remember { mutableStateOf(TextFieldValue("")) }
    var answer by answerState
    val isPlayerTurnState = remember { mutableStateOf(true) }
    var isPlayerTurn by isPlayerTurnState
    val isComputerThinkingState = remember { mutableStateOf(false) }
    var isComputerThinking by isComputerThinkingState
    val gameOverState = remember { mutableStateOf(false) }
    var gameOver by gameOverState
    // Set true by the first build and never set back to false. After that, new emissions of words
    // do not rebuild the board, and only the two buttons that call buildCrossword start a new one.
    var gameStarted by remember { mutableStateOf(false) }
    val messageState = remember { mutableStateOf("Wybierz hasło i wpisz odpowiedź!") }
    var message by messageState

    // --- Logic helpers ---

    fun buildCrossword(wordList: List<GameWordEntity>) {
        // Keeps entries whose namePl and nameEn are both non-blank and whose namePl has 3 to
        // GRID_SIZE characters, all letters. This ensures every word fits in a row or column and
        // can be compared letter by letter. The result is shuffled, so each build picks different
        // words.
        val valid = wordList.filter {
            it.namePl?.isNotBlank() == true && it.nameEn?.isNotBlank() == true &&
            it.namePl!!.length in 3..GRID_SIZE && it.namePl!!.all { c -> c.isLetter() }
        }.shuffled()
        // With fewer than four usable words the function returns without touching any state. Clues
        // then stay as they were, which on the first build means empty, so the loading view keeps
        // showing.
        if (valid.size < 4) return

        val newGrid = Array(GRID_SIZE) { Array(GRID_SIZE) { GridCell() } }
        val placed = mutableListOf<CrosswordClue>()
        // At most 8 candidates are tried. The first is always placed, and the rest are placed only
        // where they cross an existing letter.
        val selected = valid.take(8)

        // Place first word horizontally in the middle
        val first = selected[0]
        val wordText = first.namePl!!.uppercase()
        val centerRow = GRID_SIZE / 2
        // Centres the first word on the middle row. For a 6-letter word, centerRow = 10 / 2 = 5
        // and startCol = (10 - 6) / 2 = 2, so it fills columns 2 to 7.
        val startCol = (GRID_SIZE - wordText.length) / 2
        for (i in wordText.indices) {
            newGrid[centerRow][startCol + i] = GridCell(letter = wordText[i])
        }
        placed.add(CrosswordClue(wordText, first.nameEn!!, first.fiszkaId, centerRow, startCol, true))

        // Try to place other words intersecting
        for (i in 1 until minOf(selected.size, 8)) {
            // Caps the board at 5 clues, the first word plus four crossings. Candidates that find
            // no spot are skipped and do not count.
            if (placed.size >= 5) break
            val entity = selected[i]
            val word = entity.namePl!!.uppercase()
            var didPlace = false

            // Scans cells row by row, left to right. The first filled cell where the word fits,
            // tried vertically before horizontally, wins, and didPlace stops every enclosing loop.
            for (r in 0 until GRID_SIZE) {
                if (didPlace) break
                for (c in 0 until GRID_SIZE) {
                    if (didPlace) break
                    val existing = newGrid[r][c].letter ?: continue

                    // Vertical placement through the existing letter
                    for (ci in word.indices) {
                        if (didPlace) break
                        if (word[ci] != existing) continue

                        // Start row chosen so the word's letter at index ci lands on the existing
                        // letter at row r, e.g. r = 5 and ci = 2 gives topRow = 3.
                        val topRow = r - ci
                        // The whole word must fit vertically inside the board. For example, a
                        // 5-letter word with topRow = 7 would need rows 7 to 11, so it is
                        // rejected.
                        if (topRow < 0 || topRow + word.length > GRID_SIZE) continue

                        var canPlace = true
                        // A column is valid when each target cell is empty or already holds the
                        // same letter. Every non-crossing cell must also have empty left and right
                        // neighbours, so the new word never sits beside another word and forms
                        // stray two-letter runs.
                        for (ii in word.indices) {
                            val row = topRow + ii
                            val cell = newGrid[row][c]
                            if (cell.letter != null && cell.letter != word[ii]) { canPlace = false; break }
                            if (ii != ci && ((c > 0 && newGrid[row][c - 1].letter != null) ||
                                             (c < GRID_SIZE - 1 && newGrid[row][c + 1].letter != null))) {
                                canPlace = false; break
                            }
                        }
                        // The cells just above the first letter and just below the last must be
                        // empty. Otherwise the word would join an existing word in the same
                        // column.
                        if (canPlace && topRow > 0 && newGrid[topRow - 1][c].letter != null) canPlace = false
                        if (canPlace && topRow + word.length < GRID_SIZE && newGrid[topRow + word.length][c].letter != null) canPlace = false

                        if (canPlace) {
                            // GridCell values are replaced rather than mutated, and the clue
                            // stores its start cell and direction (false for vertical).
                            // CrosswordGrid and revealWord later walk the word from these.
                            for (ii in word.indices) newGrid[topRow + ii][c] = GridCell(letter = word[ii])
                            placed.add(CrosswordClue(word, entity.nameEn!!, entity.fiszkaId, topRow, c, false))
                            didPlace = true
                        }
                    }
                    // A vertical placement ends the search for this word before any horizontal try
                    // at the same cell.
                    if (didPlace) break

                    // Horizontal placement through the existing letter
                    for (ci in word.indices) {
                        if (didPlace) break
                        if (word[ci] != existing) continue

                        // This mirrors the vertical case. With c = 6 and ci = 3, leftCol = 3, and
                        // the word must end before column GRID_SIZE.
                        val leftCol = c - ci
                        if (leftCol < 0 || leftCol + word.length > GRID_SIZE) continue

                        var canPlace = true
                        for (ii in word.indices) {
                            val col = leftCol + ii
                            val cell = newGrid[r][col]
                            if (cell.letter != null && cell.letter != word[ii]) { canPlace = false; break }
                            // Cells other than the crossing one must have empty cells above and
                            // below them, for the same reason as the left and right check in the
                            // vertical case.
                            if (ii != ci && ((r > 0 && newGrid[r - 1][col].letter != null) ||
                                             (r < GRID_SIZE - 1 && newGrid[r + 1][col].letter != null))) {
                                canPlace = false; break
                            }
                        }
                        // The cells just left of the first letter and just right of the last must
                        // be empty, so the word does not merge with a neighbour in the same row.
                        if (canPlace && leftCol > 0 && newGrid[r][leftCol - 1].letter != null) canPlace = false
                        if (canPlace && leftCol + word.length < GRID_SIZE && newGrid[r][leftCol + word.length].letter != null) canPlace = false

                        if (canPlace) {
                            for (ii in word.indices) newGrid[r][leftCol + ii] = GridCell(letter = word[ii])
                            placed.add(CrosswordClue(word, entity.nameEn!!, entity.fiszkaId, r, leftCol, true))
                            didPlace = true
                        }
                    }
                }
            }
        }

        // Assigning the new grid and clue list and resetting every score, selection and turn flag
        // makes a rebuild start a fresh game. Because selectedClue is cleared at the same moment,
        // it never holds an index into an old clue list.
        grid = newGrid
        clues = placed
        playerScore = 0
        computerScore = 0
        selectedClue = null
        answer = TextFieldValue("")
        isPlayerTurn = true
        isComputerThinking = false
        gameOver = false
        gameStarted = true
        message = "Twoja tura! Wybierz haslo."
    }

    // Build crossword when words are available
    LaunchedEffect(words) {
        // Builds only when words have arrived and no game has been started yet.
        if (words.isNotEmpty() && !gameStarted) {
            buildCrossword(words)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Krzyżówka") },
                navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Default.ArrowBack, "Back") } },
                actions = { IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, "Logout") } }
            )
        }
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.TopStart) {
            // Shows the spinner until a board with at least one clue exists.
            if (words.isEmpty() || clues.isEmpty()) {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Center
                ) {
                    CircularProgressIndicator()
                    Spacer(Modifier.height(8.dp))
                    Text("Generowanie krzyzowki...")
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Score
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // The card of whoever holds the turn gets the saturated colour and white
                        // text. The other card stays pale.
                        Card(colors = CardDefaults.cardColors(containerColor = if (isPlayerTurn) Color(0xFF4CAF50) else Color(0xFFE8F5E9))) {
                            Text("Ty: $playerScore", modifier = Modifier.padding(8.dp, 4.dp),
                                fontWeight = FontWeight.Bold, color = if (isPlayerTurn) Color.White else Color.Black)
                        }
                        Text("AI: $difficulty/10", color = Color.Gray, fontSize = 12.sp)
                        Card(colors = CardDefaults.cardColors(containerColor = if (!isPlayerTurn) Color(0xFF2196F3) else Color(0xFFE3F2FD))) {
                            Text("Comp: $computerScore", modifier = Modifier.padding(8.dp, 4.dp),
                                fontWeight = FontWeight.Bold, color = if (!isPlayerTurn) Color.White else Color.Black)
                        }
                    }
                    Spacer(Modifier.height(4.dp))
                    Text(message, fontSize = 12.sp, textAlign = TextAlign.Center)
                    if (isComputerThinking) {
                        Spacer(Modifier.height(4.dp))
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }

                    Spacer(Modifier.height(8.dp))

                    // Grid
                    CrosswordGrid(grid = grid, clues = clues, selectedClue = selectedClue)

                    Spacer(Modifier.height(8.dp))

                    // Current word input
                    if (selectedClue != null && isPlayerTurn && !isComputerThinking) {
                        // The input card is shown only while a clue is selected on the player's
                        // turn with no computer move running. The index is valid because
                        // selectedClue is reset whenever clues is replaced.
                        val clue = clues[selectedClue!!]
                        Card(
                            modifier = Modifier.fillMaxWidth(),
                            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF9C4))
                        ) {
                            Column(modifier = Modifier.padding(8.dp)) {
                                Text("${clue.word.length} liter: ${clue.clueEn}", fontWeight = FontWeight.Bold)
                                Row(verticalAlignment = Alignment.CenterVertically) {
                                    OutlinedTextField(
                                        value = answer,
                                        onValueChange = { answer = it },
                                        label = { Text("Odpowiedź") },
                                        singleLine = true,
                                        modifier = Modifier.weight(1f)
                                    )
                                    Spacer(Modifier.width(8.dp))
                                    // The state holders themselves are passed, not their current
                                    // values, so that submitAnswer and its coroutine can both read
                                    // and write the live state after this click returns.
                                    Button(onClick = {
                                        submitAnswer(
                                            scope = scope,
                                            selectedClue = selectedClueState,
                                            clues = cluesState,
                                            answerInput = answerState,
                                            playerScore = playerScoreState,
                                            grid = gridState,
                                            message = messageState,
                                            gameOver = gameOverState,
                                            isPlayerTurn = isPlayerTurnState,
                                            isComputerThinking = isComputerThinkingState,
                                            difficulty = difficulty,
                                            computerScore = computerScoreState,
                                        )
                                    }) { Text("OK") }
                                }
                            }
                        }
                        Spacer(Modifier.height(8.dp))
                    }

                    // Clue list
                    Text("Hasla:", fontSize = 14.sp, fontWeight = FontWeight.Bold)
                    Spacer(Modifier.height(4.dp))
                    FlowRow(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // The clue chips receive the same holders that submitAnswer uses.
                        // Selecting a chip therefore changes the clue that the input card and the
                        // grid highlight.
                        CrosswordClueItems(cluesState, selectedClueState, isPlayerTurnState, isComputerThinkingState, answerState)
                    }

                    Spacer(Modifier.height(8.dp))
                    if (gameOver) {
                        // Both this button and the dialog's button rebuild from the current words
                        // list with a new shuffle and reset all scores.
                        Button(onClick = { buildCrossword(words) }) { Text("Nowe hasła") }
                    }
                }
            }
        }
    }

    // The dialog is drawn over the Scaffold once gameOver is set, and it declares the winner by
    // comparing the two scores, with equal scores shown as a draw.
    if (gameOver) {
        val result = when {
            playerScore > computerScore -> "Gracz wygrywa!"
            computerScore > playerScore -> "Komputer wygrywa!"
            else -> "Remis!"
        }
        // onDismissRequest does nothing, so the dialog closes only when the confirm button starts
        // a new board.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(onClick = { buildCrossword(words) }) { Text("Zagraj ponownie") }
            },
            title = { Text("Koniec gry!") },
            text = { Text("$result\nGracz: $playerScore pkt\nKomputer: $computerScore pkt") }
        )
    }
}

/**
 * Draws only the rectangle of rows and columns that contain letters. Each clue's start cell is
 * numbered, cells are coloured by owner and selection, and a letter is shown only once its cell is
 * revealed.
 */
@Composable
fun CrosswordGrid(grid: Array<Array<GridCell>>, clues: List<CrosswordClue>, selectedClue: Int?) {
    // Find the bounding box of used cells
    var minRow = GRID_SIZE; var maxRow = 0
    var minCol = GRID_SIZE; var maxCol = 0
    for (row in 0 until GRID_SIZE) {
        for (col in 0 until GRID_SIZE) {
            if (grid[row][col].letter != null) {
                minRow = minOf(minRow, row); maxRow = maxOf(maxRow, row)
                minCol = minOf(minCol, col); maxCol = maxOf(maxCol, col)
            }
        }
    }
    // No cell has a letter, so min stayed at GRID_SIZE and max at 0, and nothing is drawn.
    if (minRow > maxRow) return

    // Collects the cells of the selected clue by stepping from its start along its direction. For
    // a horizontal clue at (5, 2) with 4 letters this gives (5,2) to (5,5).
    val selectedCells = mutableSetOf<Pair<Int, Int>>()
    if (selectedClue != null) {
        val clue = clues[selectedClue]
        for (i in 0 until clue.word.length) {
            selectedCells.add(if (clue.isHorizontal) clue.startRow to (clue.startCol + i) else (clue.startRow + i) to clue.startCol)
        }
    }

    // Build clue number labels
    val clueLabels = mutableMapOf<Pair<Int, Int>, Int>()
    for ((i, clue) in clues.withIndex()) {
        val key = clue.startRow to clue.startCol
        // Numbers are clue index + 1. If two clues start on the same cell, the one earlier in the
        // list keeps its number.
        if (key !in clueLabels) clueLabels[key] = i + 1
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(1.dp, Color.Gray, RoundedCornerShape(4.dp))
            .padding(4.dp),
        verticalArrangement = Arrangement.spacedBy(1.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        for (row in minRow..maxRow) {
            Row(horizontalArrangement = Arrangement.spacedBy(1.dp), verticalAlignment = Alignment.Top) {
                for (col in minCol..maxCol) {
                    val cell = grid[row][col]
                    val isSelected = ((row to col)) in selectedCells
                    val num = clueLabels[row to col]
                    // Order sets priority: a revealed cell keeps its owner's colour even when it
                    // lies in the selected word. Unrevealed selected cells are highlighted, and
                    // other letter cells are pale grey.
                    val bg = when {
                        cell.letter == null -> Color.Transparent
                        cell.revealed && cell.owner == "player" -> Color(0xFFC8E6C9)
                        cell.revealed && cell.owner == "computer" -> Color(0xFFBBDEFB)
                        isSelected -> Color(0xFFFFF9C4)
                        else -> Color(0xFFF5F5F5)
                    }
                    val modifier = if (cell.letter != null) {
                        Modifier.border(0.5.dp, Color.DarkGray, RoundedCornerShape(2.dp))
                    } else Modifier

                    Box(
                        modifier = Modifier.size(24.dp).background(bg, RoundedCornerShape(2.dp)).then(modifier),
                        contentAlignment = Alignment.Center
                    ) {
                        if (cell.letter != null) {
                            if (num != null) {
                                Text("$num", modifier = Modifier.align(Alignment.TopStart).padding(1.dp),
                                    color = Color(0xFFE65100), fontSize = 7.sp, fontWeight = FontWeight.Bold)
                            }
                            // Unsolved cells show only an outline and an optional number, never
                            // their letter.
                            if (cell.revealed) {
                                Text(cell.letter.toString(), fontSize = 12.sp, fontWeight = FontWeight.Bold)
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * The player's answer to the selected clue, then the computer's turn; the screen and
 * ClueInputSection both call it with the screen's state holders.
 */
internal fun submitAnswer(
    scope: CoroutineScope,
    selectedClue: MutableState<Int?>,
    clues: MutableState<List<CrosswordClue>>,
    answerInput: MutableState<TextFieldValue>,
    playerScore: MutableState<Int>,
    grid: MutableState<Array<Array<GridCell>>>,
    message: MutableState<String>,
    gameOver: MutableState<Boolean>,
    isPlayerTurn: MutableState<Boolean>,
    isComputerThinking: MutableState<Boolean>,
    difficulty: Int,
    computerScore: MutableState<Int>,
) {
    // Delegating to the holders means every read, including reads inside the coroutine launched
    // below, fetches the current value at that moment instead of a copy taken at the call.
    var selectedClue by selectedClue
    var clues by clues
    var answer by answerInput
    var playerScore by playerScore
    var grid by grid
    var message by message
    var gameOver by gameOver
    var isPlayerTurn by isPlayerTurn
    var isComputerThinking by isComputerThinking
    var computerScore by computerScore

    // Writes the clue's letters into a copied grid as revealed cells with the owner's tag, then
    // marks that clue solved. Assigning a new array is needed because arrays compare by reference,
    // so this triggers recomposition where in-place mutation would not.
    fun revealWord(index: Int, owner: String) {
        val clue = clues[index]
        // Copies the outer array and each row. Cells are only replaced, never changed, so the
        // untouched cells can be shared with the old grid.
        val newGrid = grid.map { it.copyOf() }.toTypedArray()
        for (i in 0 until clue.word.length) {
            val r = if (clue.isHorizontal) clue.startRow else clue.startRow + i
            val c = if (clue.isHorizontal) clue.startCol + i else clue.startCol
            newGrid[r][c] = GridCell(clue.word[i], revealed = true, owner = owner)
        }
        grid = newGrid
        // mapIndexed keeps the list's size and order, so all stored clue indices, including the
        // grid's number labels, stay valid.
        clues = clues.mapIndexed { i, cl ->
            if (i == index) cl.copy(solvedBy = owner) else cl
        }
    }

    // Returns with no effect if no clue is selected or the clue is already solved. The turn is not
    // passed in that case.
    val idx = selectedClue ?: return
    val clue = clues[idx]
    if (clue.solvedBy != null) return

    // The input is trimmed and upper-cased to match words stored upper-case by buildCrossword.
    val input = answer.text.trim().uppercase()
    if (input == clue.word) {
        playerScore += 15
        revealWord(idx, "player")
        message = "Brawo! +15 pkt"
    } else {
        // A wrong answer costs 5 points but never takes the score below zero. At 3 points it gives
        // 0. The correct word is shown, but the clue stays unsolved.
        playerScore = (playerScore - 5).coerceAtLeast(0)
        message = "Źle! -5 pkt. Poprawna: ${clue.word}"
    }

    // The input and selection are cleared whether the answer was right or wrong, so the card hides
    // and the player must pick a clue again.
    answer = TextFieldValue("")
    selectedClue = null

    // Computer's turn
    val remaining = clues.filter { it.solvedBy == null }
    // If the player's answer solved the last clue, the game ends at once and the computer gets no
    // turn.
    if (remaining.isEmpty()) { gameOver = true; return }

    // Both flags are raised before the delay. While they are set, the input card stays hidden, so
    // the player cannot submit again mid-turn.
    isPlayerTurn = false
    isComputerThinking = true

    scope.launch {
        // Higher difficulty means a shorter pause, with a floor of 500 ms. Difficulty 5 gives 3000
        // - 1000 = 2000 ms, and difficulty 13 would give 400, which is raised to 500.
        val delayMs = (3000L - (difficulty * 200L)).coerceAtLeast(500L)
        delay(delayMs)

        // Unsolved clues are recomputed after the delay, because the state may have changed while
        // the coroutine waited.
        val stillRemaining = clues.indices.filter { clues[it].solvedBy == null }
        if (stillRemaining.isNotEmpty()) {
            // The computer picks a random unsolved clue. Its hit chance is difficulty × 10
            // percent, checked against a roll from 1 to 100: difficulty 5 succeeds on rolls 1 to
            // 50, and difficulty 10 or more always succeeds.
            val aiIdx = stillRemaining.random()
            val aiClue = clues[aiIdx]
            val chance = difficulty * 10
            val roll = (1..100).random()
            if (roll <= chance) {
                computerScore += 15
                revealWord(aiIdx, "computer")
                message = "Komputer rozwiazal: ${aiClue.clueEn} = ${aiClue.word}"
            } else {
                message = "Komputer nie znał odpowiedzi na: ${aiClue.clueEn}"
            }
        }

        // The turn returns to the player even when the computer missed. The missed clue stays
        // unsolved and can still be answered.
        isComputerThinking = false
        isPlayerTurn = true

        // The computer's reveal may have solved the last clue, so completion is checked again
        // here.
        val stillMore = clues.filter { it.solvedBy == null }
        if (stillMore.isEmpty()) gameOver = true
    }
}
