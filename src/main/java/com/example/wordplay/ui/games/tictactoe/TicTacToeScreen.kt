/*
 * Shows a tic-tac-toe game in which each move the user makes has to be earned by a picture quiz.
 * Settings and quiz words are loaded through repositories, and the view model exposes board and
 * turn state as flows that the screen collects. Tapping an empty cell reports it to the view model
 * and draws four words with images. A correct pick then plays the move, while a wrong pick marks
 * the cell as blocked. The same board and quiz are laid out side by side in landscape and stacked
 * in portrait, and the refresh action clears the view model together with the local quiz state.
 */
package com.example.wordplay.ui.games.tictactoe

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateSetOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import coil.compose.AsyncImage
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.AvatarDto
import com.example.wordplay.settings.GameSettings
import com.example.wordplay.settings.GameSettingsRepository
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

/**
 * Keeps the quiz state locally in remembered Compose state, while board, status, turn and the view
 * model's blocked cells come from the view model's ui flow. Both layouts share this state, so
 * rotating the screen keeps an open quiz.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TicTacToeScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long,
) {
    val context = LocalContext.current

    // --- Settings ---
    val settingsRepo = remember { GameSettingsRepository(context.applicationContext) }
    // Keyed on Unit, so it runs once each time the screen enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) { settingsRepo.ensureLoadedFromServer(ApiHolder.api) }

    // The initial value is shown until the settings flow emits, so the screen never waits on the
    // server before drawing the board.
    val settings by settingsRepo.gameSettings.collectAsState(initial = GameSettings(null, null, 5))

    // --- Words for the quiz (with images) ---
    val wordsRepo = remember {
        // Remembered so the repository and its DAO are built once per composition, not on every
        // recomposition.
        GameWordsRepository(
            api = ApiHolder.api,
            dao = GameDatabase.getInstance(context).gameWordDao()
        )
    }

    // --- VM ---
    val factory = remember {
        // The factory captures gameId and classId from the first composition only, because
        // remember has no keys.
        TicTacToeViewModelFactory(
            repo = wordsRepo,
            gameId = gameId,
            classId = classId
        )
    }
    // viewModel() uses the factory only when no instance exists yet for this owner. A later gameId
    // or classId does not create a new view model.
    val vm: TicTacToeViewModel = viewModel(factory = factory)

    // Each emission from either flow recomposes the screen, which redraws the board, the status
    // and the word pool used for the next quiz.
    val ui by vm.ui.collectAsState()
    val words by vm.words.collectAsState()

    // --- Quiz UI state ---
    var selectedCell by remember { mutableStateOf<Int?>(null) }
    // Holds cells where the user answered a quiz wrongly, as tracked by the screen. Board uses it
    // to disable those cells. The view model's own blockedCells array is passed separately and
    // only drives the error colouring. This set is cleared only by the refresh action.
    val blockedCells = remember { mutableStateSetOf<Int>() }


    // options holds the four drawn words, correct holds the one the user must find, and
    // quizVisible switches QuizArea between its hint text and the image grid.
    var options by remember { mutableStateOf<List<GameWordEntity>>(emptyList()) }
    var correct by remember { mutableStateOf<GameWordEntity?>(null) }
    var quizVisible by remember { mutableStateOf(false) }
    var quizError by remember { mutableStateOf<String?>(null) }

    // quizError is cleared here and when a quiz starts, as it takes precedence in QuizArea.
    fun resetQuiz() {
        quizError = null
        quizVisible = false
        options = emptyList()
        correct = null
        // Clearing selectedCell makes a late tap on an old option do nothing, since onPick returns
        // early when no cell is selected.
        selectedCell = null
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
                    IconButton(onClick = {
                        vm.reset()
                        blockedCells.clear()
                        resetQuiz()
                    }) {
                        // All three resets are needed. If the local set is not cleared, cells
                        // blocked in the previous round stay disabled on the new board. If the
                        // quiz is not reset, an open quiz would still target a cell from the old
                        // game.
                        Icon(Icons.Filled.Refresh, contentDescription = null)
                    }
                    IconButton(onClick = onLogout) {
                        Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = null)
                    }
                }
            )
        }
    ) { padding ->
        val landscape = isLandscape()
        val posture = rememberDevicePosture()
        val config = LocalConfiguration.current

        // EXPANDED is checked first, so it wins even when the device is also in landscape. In
        // landscape, a screen 400dp high gives (400 - 180) / 3 ≈ 73dp. A screen 300dp high gives
        // 40dp, which is raised to the 72dp minimum.
        val cellSize = when {
            // FLAT (cały ekran)
            posture == DevicePosture.EXPANDED -> 120.dp

            // Landscape na tel/tablet z boku
            landscape -> {
                val availableH = (config.screenHeightDp.dp - 180.dp) // zapas na status+ai+tekst
                (availableH / 3).coerceIn(72.dp, 110.dp)
            }

            else -> 92.dp
        }

        // ---------- Layouts ----------
        if (landscape) {
            // The two columns get equal weight, so the board and the quiz each take half of the
            // width.
            Row(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // LEFT: status + plansza
                Column(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    StatusLine(ui.status)

                    // canMove below also checks aiThinking, so the board is disabled while this
                    // indicator shows.
                    if (ui.aiThinking) {
                        Text("Komputer myśli...", style = MaterialTheme.typography.bodyMedium)
                        LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    }

                    // The click handler repeats the emptiness and block checks because it runs
                    // from the callback. The view model is told about the cell before the word
                    // check, so pendingCell is set even when the quiz cannot start. Only words
                    // with both an English name and an image URL qualify. For example, with six
                    // such words, four are shuffled out and one of those four becomes the answer.
                    Board(
                        board = ui.board,
                        avatarAI = settings.avatarAI,
                        avatarUser = settings.avatarUser,
                        canMove = ui.userCanMove && !ui.aiThinking,
                        selectedCell = selectedCell,
                        blocked = blockedCells,
                        blockedCells = vm.ui.collectAsState().value.blockedCells,
                        onCellClick = { i ->
                            if (!ui.userCanMove) return@Board
                            if (ui.board[i] != 0) return@Board
                            if (blockedCells.contains(i)) return@Board

                            vm.onCellPickedForQuiz(i)

                            val filtered = words.filter { !it.nameEn.isNullOrBlank() && !it.imageUrl.isNullOrBlank() }
                            if (filtered.size < 4) {
                                // Clearing selectedCell and hiding the quiz means QuizArea shows
                                // only this message, and no pick can be applied to the tapped
                                // cell.
                                quizError = "Za mało fiszek z obrazkami (min. 4)."
                                selectedCell = null
                                quizVisible = false
                                return@Board
                            }

                            val pool = filtered.shuffled().take(4)
                            options = pool
                            correct = pool.random()
                            selectedCell = i
                            quizError = null
                            quizVisible = true
                        },
                        pendingCell = vm.ui.value.pendingCell ?: -1,

                        cellSize = cellSize
                    )

                    // Shows the same difficulty value that is passed to onQuizCorrect and
                    // onUserMove when a quiz is answered correctly.
                    Text("Poziom trudności: ${settings.difficulty}")
                }

                // RIGHT: quiz
                QuizArea(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight(),
                    quizVisible = quizVisible,
                    quizError = quizError,
                    correctWordEn = correct?.nameEn,
                    options = options,
                    optionImageUrl = { w -> "api/fiszki/image/${w.fiszkaId}" },
                    onPick = { picked ->
                        val cell = selectedCell
                        if (cell != null) {
                            // Compares by equality against the stored answer. On a correct pick,
                            // the quiz success is reported before the move is applied, with the
                            // current difficulty passed to both.
                            if (picked == correct) {
                                vm.onQuizCorrect(settings.difficulty)
                                vm.onUserMove(cell, settings.difficulty)
                            } else {
                                // A wrong answer reports to the view model and also adds the cell
                                // to the local set. That keeps the cell disabled on the board
                                // until the refresh action clears it.
                                vm.onQuizWrong()
                                blockedCells.add(cell)
                            }
                            // Runs after either outcome, so each quiz accepts a single pick.
                            resetQuiz()
                        }
                    }
                )
            }
        } else {
            // Portrait stacks status, board, difficulty and quiz vertically in one column.
            Column(
                modifier = Modifier
                    .padding(padding)
                    .fillMaxSize()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                StatusLine(ui.status)

                if (ui.aiThinking) {
                    Text("Komputer myśli...", style = MaterialTheme.typography.bodyMedium)
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                }

                // Uses the same click flow as the landscape board: guards, pick report, word
                // filtering, and drawing four options with one correct.
                Board(
                    board = ui.board,
                    avatarAI = settings.avatarAI,
                    avatarUser = settings.avatarUser,
                    canMove = ui.userCanMove && !ui.aiThinking,
                    selectedCell = selectedCell,
                    blocked = blockedCells,
                    blockedCells = vm.ui.collectAsState().value.blockedCells,
                    onCellClick = { i ->
                        if (!ui.userCanMove) return@Board
                        if (ui.board[i] != 0) return@Board
                        if (blockedCells.contains(i)) return@Board

                        vm.onCellPickedForQuiz(i)

                        val filtered = words.filter { !it.nameEn.isNullOrBlank() && !it.imageUrl.isNullOrBlank() }
                        if (filtered.size < 4) {
                            quizError = "Za mało fiszek z obrazkami (min. 4)."
                            selectedCell = null
                            quizVisible = false
                            return@Board
                        }

                        val pool = filtered.shuffled().take(4)
                        options = pool
                        correct = pool.random()
                        selectedCell = i
                        quizError = null
                        quizVisible = true
                    },
                    pendingCell = vm.ui.value.pendingCell ?: -1,
                    cellSize = cellSize
                )

                Text("Poziom trudności: ${settings.difficulty}")

                // The weight lets the quiz card take whatever height is left below the board.
                QuizArea(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f, fill = true),
                    quizVisible = quizVisible,
                    quizError = quizError,
                    correctWordEn = correct?.nameEn,
                    options = options,
                    optionImageUrl = { w -> "api/fiszki/image/${w.fiszkaId}" },
                    onPick = { picked ->
                        val cell = selectedCell
                        if (cell != null) {
                            // Handles picks exactly as in landscape: correct then move, or wrong
                            // then block, and the quiz is reset in both cases.
                            if (picked == correct) {
                                vm.onQuizCorrect(settings.difficulty)
                                vm.onUserMove(cell, settings.difficulty)
                            } else {
                                vm.onQuizWrong()
                                blockedCells.add(cell)
                            }
                            resetQuiz()
                        }
                    }
                )
            }
        }
    }
}

/**
 * Maps the view model's status codes 0 to 3 to labels, and shows any other code as a raw number.
 */
@Composable
private fun StatusLine(status: Int) {
    Text(
        text = when (status) {
            0 -> "Play in progress"
            1 -> "Computer won"
            2 -> "Draw"
            3 -> "Player won"
            else -> "Status: $status"
        },
        style = MaterialTheme.typography.titleMedium
    )
}

/**
 * Lays out nine cells row-major, so index = r * 3 + c; for example, row 1, column 2 is cell 5. A
 * cell is clickable only when moves are allowed, it is empty and it is not in the local blocked
 * set. blockedCells is read at every index from 0 to 8, so it must hold at least nine entries. A
 * pendingCell of -1 matches no cell.
 */
@Composable
private fun Board(
    board: IntArray,
    avatarAI: AvatarDto?,
    avatarUser: AvatarDto?,
    canMove: Boolean,
    selectedCell: Int?,
    blocked: Set<Int>,
    blockedCells: BooleanArray,
    onCellClick: (Int) -> Unit,
    pendingCell : Int,

    cellSize: Dp = 92.dp
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        for (r in 0 until 3) {
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                for (c in 0 until 3) {
                    val i = r * 3 + c
                    // A blocked index counts only while the cell is empty, so a filled cell is
                    // never treated as blocked.
                    val isBlocked = blocked.contains(i) && board[i] == 0
                    val value = board[i]
                    val enabled = canMove && value == 0 && !isBlocked
                    Cell(
                        value = value,
                        avatarAI = avatarAI,
                        avatarUser = avatarUser,
                        enabled = enabled,
                        onClick = { onCellClick(i) },
                        index = i,
                        pendingCell = pendingCell,
                        isError = blockedCells[i],
                        cellSize = cellSize
                    )
                }
            }
        }
    }
}

/**
 * The pending highlight is checked before the error colour, so a cell awaiting a quiz keeps that
 * highlight even if it is also marked as an error. The disabled colours are set to the enabled
 * ones, so disabled cells are not greyed out and keep their pending or error look.
 */
@Composable
private fun Cell(
    value: Int,
    avatarAI: AvatarDto?,
    avatarUser: AvatarDto?,
    enabled: Boolean,
    onClick: () -> Unit,
    index: Int,
    pendingCell: Int?,
    isError: Boolean,
    cellSize: Dp = 92.dp
) {
    val containerColor = when {
        value == 0 && pendingCell == index -> MaterialTheme.colorScheme.surfaceVariant  // pole czekające na quiz
        value == 0 && isError -> MaterialTheme.colorScheme.errorContainer   // zablokowane (pomyłka)
        else -> MaterialTheme.colorScheme.surface
    }

    val contentColor = when {
        value == 0 && isError -> MaterialTheme.colorScheme.onErrorContainer
        else -> MaterialTheme.colorScheme.onSurface
    }

    val borderColor = when {
        value == 0 && isError -> MaterialTheme.colorScheme.error
        else -> MaterialTheme.colorScheme.outline
    }

    OutlinedButton(
        onClick = onClick,
        enabled = enabled,
        modifier = Modifier.size(cellSize),
        shape = RoundedCornerShape(16.dp),
        colors = ButtonDefaults.outlinedButtonColors(
            containerColor = containerColor,
            contentColor = contentColor,
            disabledContainerColor = containerColor,
            disabledContentColor = contentColor
        ),
        border = BorderStroke(1.dp, borderColor),
        contentPadding = PaddingValues(8.dp)
    ) {
        // Value 1 draws the AI's avatar and value 2 draws the user's. Empty cells draw nothing
        // inside the button.
        when (value) {
            1 -> Avatar(avatarAI)
            2 -> Avatar(avatarUser)
            else -> { /* puste */ }
        }
    }
}

/**
 * Draws nothing while the avatar is not yet known. Otherwise it builds the avatar image path from
 * the id and loads it through ApiHolder.fullUrl with Coil.
 */
@Composable
private fun Avatar(dto: AvatarDto?) {
    if (dto == null) return
    val url = "api/games/avatars/image/${dto.id}"
    AsyncImage(
        model = ApiHolder.fullUrl(url),
        contentDescription = "avatar",
        modifier = Modifier.fillMaxSize()
    )
}

/**
 * Generic over the option type, so it needs only an image path and a pick callback for each
 * option. An error text takes precedence over everything else, then the hint while no quiz is
 * shown, and only then the image grid.
 */
@Composable
private fun <T> QuizArea(
    modifier: Modifier = Modifier,
    quizVisible: Boolean,
    quizError: String?,
    correctWordEn: String?,
    options: List<T>,
    optionImageUrl: (T) -> String?,
    onPick: (T) -> Unit,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(16.dp)
    ) {
        Column(
            modifier = Modifier.padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            when {
                !quizError.isNullOrBlank() -> {
                    Text(
                        text = quizError,
                        color = MaterialTheme.colorScheme.error
                    )
                }

                !quizVisible -> {
                    Text("Wybierz kratkę na planszy, aby wylosować quiz.")
                }

                else -> {
                    Text(
                        text = "Kliknij obrazek dla: ${correctWordEn ?: "—"}",
                        style = MaterialTheme.typography.titleMedium
                    )

                    // 2x2 grid
                    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
                        for (row in 0 until 2) {
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                for (col in 0 until 2) {
                                    // Fills a 2x2 grid row-major from the first four options.
                                    // Missing options leave empty slots, and any options beyond
                                    // four are not shown.
                                    val idx = row * 2 + col
                                    val opt = options.getOrNull(idx)

                                    if (opt != null) {
                                        // A null path from optionImageUrl is replaced by an empty
                                        // string before it is passed to ApiHolder.fullUrl.
                                        val urlPath = optionImageUrl(opt) ?: ""
                                        OutlinedButton(
                                            onClick = { onPick(opt) },
                                            modifier = Modifier
                                                .weight(1f)
                                                .height(120.dp),
                                            contentPadding = PaddingValues(6.dp)
                                        ) {
                                            AsyncImage(
                                                model = ApiHolder.fullUrl(urlPath),
                                                contentDescription = null,
                                                modifier = Modifier.fillMaxSize()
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
    }
}
