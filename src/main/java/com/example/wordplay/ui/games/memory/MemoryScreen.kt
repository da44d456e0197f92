/*
 * Runs a memory game in which the player and a computer opponent take turns revealing two cards,
 * looking for the Polish and English card of the same word. Words come from a view model backed by
 * a words repository, and the bot's accuracy comes from the difficulty in game settings.
 * MemoryScreen keeps all game state in remembered Compose state. initGame fills that state from
 * the word list, onCardClick and checkMatch drive the player's turn, and doComputerTurn runs the
 * bot in coroutines, with each side handing the turn over on a miss. MemoryCardView draws one card
 * with a flip animation, and LegendDot draws the colour key under the grid.
 */
package com.example.wordplay.ui.games.memory

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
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
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.settings.GameSettings
import com.example.wordplay.settings.GameSettingsRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MemoryScreen(
    onBack: () -> Unit,
    onLogout: () -> Unit,
    gameId: String,
    classId: Long
) {
    val context = LocalContext.current
    // Coroutines launched for the bot and for delayed card flips run in this scope, so they are
    // cancelled when the screen leaves composition.
    val coroutineScope = rememberCoroutineScope()
    
    // Settings
    val settingsRepository = remember { GameSettingsRepository(context.applicationContext) }
    // Keyed on Unit, so settings are requested from the server once when the screen enters
    // composition, not on each recomposition.
    LaunchedEffect(Unit) { settingsRepository.ensureLoadedFromServer(com.example.wordplay.network.ApiHolder.api) }
    // Until the settings flow emits, this fallback value is used, so botDifficulty has a value
    // from the first frame.
    val settings by settingsRepository.gameSettings.collectAsState(initial = GameSettings(null, null, 5))
    
    // ViewModel
    val repository = remember {
        // Remembered so the database lookup and repository construction happen once for this
        // composition rather than on every recomposition.
        val db = GameDatabase.getInstance(context)
        GameWordsRepository(com.example.wordplay.network.ApiHolder.api, db.gameWordDao())
    }
    // The factory is used only when no view model exists yet for this owner; later recompositions
    // get the stored instance, so gameId and classId stay fixed for its lifetime.
    val factory = remember { MemoryViewModelFactory(repository, gameId, classId) }
    val viewModel: MemoryViewModel = viewModel(
        factory = factory
    )
    // An empty list is treated as still loading by the layout below.
    val words by viewModel.words.collectAsState()
    
    // State
    var cards by remember { mutableStateOf<List<MemoryCard>>(emptyList()) }
    // The scores and turn flag are kept as state holders, not only as delegated vars, because the
    // score labels below take the holders themselves rather than plain values.
    val playerScoreState = remember { mutableStateOf(0) }
    var playerScore by playerScoreState
    val computerScoreState = remember { mutableStateOf(0) }
    var computerScore by computerScoreState
    val isPlayerTurnState = remember { mutableStateOf(true) }
    var isPlayerTurn by isPlayerTurnState
    // Indices of the cards face up in the current turn; both are null between turns, and the
    // second is set only after the first.
    var firstFlippedIndex by remember { mutableStateOf<Int?>(null) }
    var secondFlippedIndex by remember { mutableStateOf<Int?>(null) }
    // Blocks player taps while a pair is being resolved or the bot is playing.
    var isProcessing by remember { mutableStateOf(false) }
    var gameOver by remember { mutableStateOf(false) }
    // Set by initGame and never cleared, so later emissions of words do not reshuffle a game in
    // progress.
    var gameStarted by remember { mutableStateOf(false) }
    
    // Each pair gives one Polish and one English card, so 6 pairs lay out 12 cards.
    val pairCount = 6 // 12 cards total

    // Bot difficulty
    val botDifficulty = settings.difficulty

    // Initialize game when words are loaded
    LaunchedEffect(words) {
        // Runs again whenever words emits a new list; the gameStarted check lets only the first
        // usable list start a game. If initGame returns early for too few complete words, cards
        // stays empty and the loading view remains.
        if (words.isNotEmpty() && !gameStarted) {
            initGame(
                pairCount = pairCount,
                words = words,
                setCards = { cards = it },
                setPlayerScore = { playerScore = it },
                setComputerScore = { computerScore = it },
                setIsPlayerTurn = { isPlayerTurn = it },
                setFirstFlipped = { firstFlippedIndex = it },
                setSecondFlipped = { secondFlippedIndex = it },
                setIsProcessing = { isProcessing = it },
                setGameOver = { gameOver = it },
                setGameStarted = { gameStarted = it }
            )
        }
    }

    // Computer turn logic
    fun doComputerTurn() {
        // Plays one bot move: after a pause it picks two hidden cards, flips them one at a time,
        // then either scores and plays again or flips them back and returns the turn to the
        // player.
        if (gameOver) return
        isProcessing = true
        
        // The coroutine reads cards through the remembered state, so after each delay it sees the
        // latest list rather than the one from when the turn began.
        coroutineScope.launch {
            delay(800)
            val availableIndices = cards.indices.filter { !cards[it].isFlipped && !cards[it].isMatched }
            // With fewer than two hidden cards no pair can be picked, so the turn goes straight
            // back to the player.
            if (availableIndices.size < 2) {
                isProcessing = false
                isPlayerTurn = true
                return@launch
            }
            
            val randomValue = (1..100).random()
            // The bot knows the answer with a chance of difficulty times ten percent. At
            // difficulty 5 the draw from 1 to 100 must be at most 50, so about half the time. At
            // 10 or more it always knows, and at 0 or less it never does.
            val knowsAnswer = randomValue <= botDifficulty * 10
            
            var firstIndex: Int
            var secondIndex: Int
            
            if (knowsAnswer) {
                // Bot knows - find a match
                val groups = availableIndices.groupBy { cards[it].pairId }
                // Groups hidden cards by pairId and takes the first group that still holds both a
                // Polish and an English card, which satisfies the match rule used below.
                val matchGroup = groups.values.firstOrNull { group -> group.size >= 2 && group.any { cards[it].isPolish } && group.any { !cards[it].isPolish } }
                if (matchGroup != null) {
                    firstIndex = matchGroup.first { cards[it].isPolish }
                    secondIndex = matchGroup.first { !cards[it].isPolish }
                } else {
                    // No complete pair is left among the hidden cards, so even a knowing bot falls
                    // back to a random pick.
                    val shuffled = availableIndices.shuffled()
                    firstIndex = shuffled[0]
                    secondIndex = shuffled[1]
                }
            } else {
                // Bot picks randomly
                val shuffled = availableIndices.shuffled()
                // availableIndices has no duplicates, so the first two shuffled entries are always
                // two different cards.
                firstIndex = shuffled[0]
                secondIndex = shuffled[1]
            }
            
            // First card
            firstFlippedIndex = firstIndex
            // Each flip replaces the list with a copy so Compose sees a new value and that card's
            // flip animation starts.
            cards = cards.mapIndexed { i, c -> if (i == firstIndex) c.copy(isFlipped = true) else c }
            // The pause lets the first card finish its 400 ms flip before the second one turns.
            delay(600)
            
            // Second card
            secondFlippedIndex = secondIndex
            cards = cards.mapIndexed { i, c -> if (i == secondIndex) c.copy(isFlipped = true) else c }
            // Waits for the second card's flip to finish before judging the pair.
            delay(400)
            
            // Check match
            val first = cards[firstIndex]
            val second = cards[secondIndex]
            // This is the same rule as in checkMatch: a match needs the same pairId and one card
            // of each language.
            if (first.pairId == second.pairId && first.isPolish != second.isPolish) {
                // Match found
                cards = cards.mapIndexed { i, c -> if (i == firstIndex || i == secondIndex) c.copy(isFlipped = true, isMatched = true) else c }
                // Each matched pair is worth 10 points for either side.
                computerScore += 10
                
                // The game ends when every card is matched; the dialog at the bottom then appears.
                if (cards.all { it.isMatched }) {
                    gameOver = true
                }
                
                delay(600)
                firstFlippedIndex = null
                secondFlippedIndex = null
                
                if (!gameOver) {
                    // A bot match earns another move. The call launches a fresh coroutine while
                    // isProcessing stays true, so the player remains blocked.
                    doComputerTurn()
                } else {
                    isProcessing = false
                }
            } else {
                // No match
                delay(1000)
                // After the 1000 ms display, the wrong pair is turned back face down.
                cards = cards.mapIndexed { i, c -> if (i == firstIndex || i == secondIndex) c.copy(isFlipped = false) else c }
                // Waits out the flip-back animation before the player may tap again.
                delay(400)
                
                firstFlippedIndex = null
                secondFlippedIndex = null
                isProcessing = false
                isPlayerTurn = true
            }
        }
    }

    // Check match
    fun checkMatch() {
        // Judges the player's two face-up cards and returns at once unless both indices are set,
        // which onCardClick ensures before calling it.
        val firstIdx = firstFlippedIndex ?: return
        val secondIdx = secondFlippedIndex ?: return
        
        val first = cards[firstIdx]
        val second = cards[secondIdx]
        
        // Example: word 3's Polish and English cards both carry pairId 3 with different isPolish,
        // so they match; cards from different pairs never do.
        if (first.pairId == second.pairId && first.isPolish != second.isPolish) {
            // Match
            cards = cards.mapIndexed { i, c -> if (i == firstIdx || i == secondIdx) c.copy(isFlipped = true, isMatched = true) else c }
            playerScore += 10
            
            // A final player match ends the game here, and the dialog shows while the delayed
            // reset below still runs.
            if (cards.all { it.isMatched }) {
                gameOver = true
            }
            
            // The turn stays with the player after a match. Only isProcessing is cleared, after an
            // 800 ms pause with the indices still set.
            coroutineScope.launch {
                delay(800)
                firstFlippedIndex = null
                secondFlippedIndex = null
                isProcessing = false
            }
        } else {
            // No match
            coroutineScope.launch {
                // Keeps the wrong pair visible for 1000 ms before flipping it back.
                delay(1000)
                cards = cards.mapIndexed { i, c -> if (i == firstIdx || i == secondIdx) c.copy(isFlipped = false) else c }
                delay(400)
                
                firstFlippedIndex = null
                secondFlippedIndex = null
                isProcessing = false
                // A player miss hands the turn to the computer, which starts at once unless the
                // game has ended.
                isPlayerTurn = false
                
                if (!gameOver) {
                    doComputerTurn()
                }
            }
        }
    }

    // Handle card click
    fun onCardClick(index: Int) {
        // Taps are ignored during the bot's turn and while a pair is being resolved.
        if (!isPlayerTurn || isProcessing) return
        val card = cards[index]
        // Face-up and matched cards cannot be chosen again.
        if (card.isFlipped || card.isMatched) return
        
        // The first tap of a turn only reveals the card; nothing is judged yet.
        if (firstFlippedIndex == null) {
            firstFlippedIndex = index
            cards = cards.mapIndexed { i, c -> if (i == index) c.copy(isFlipped = true) else c }
        } else if (secondFlippedIndex == null && index != firstFlippedIndex) {
            secondFlippedIndex = index
            // Set before the second card flips, so further taps return early until checkMatch's
            // coroutine clears it.
            isProcessing = true
            cards = cards.mapIndexed { i, c -> if (i == index) c.copy(isFlipped = true) else c }
            checkMatch()
        }
    }

    // The back builder is invoked with no arguments, while the logout builder is given the actions
    // RowScope as its argument.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { },
                navigationIcon = { MemoryBackIcon(onBack)() },
                actions = { MemoryLogoutIcon(onLogout)(this) }
            )
        }
    ) { padding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(12.dp),
            contentAlignment = Alignment.TopStart
        ) {
            // The loading view shows both while words is empty and when words exist but initGame
            // has not produced cards.
            if (words.isEmpty() || cards.isEmpty()) {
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
                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Score - Player (left), Computer (right)
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Player
                        Card(
                            colors = CardDefaults.cardColors(
                                containerColor = if (isPlayerTurn) Color(0xFF4CAF50) else Color(0xFFE8F5E9)
                            )
                        ) {
                            // The card background follows the turn: the side to move gets the
                            // stronger colour.
                            MemoryPlayerScoreLabel(playerScoreState, isPlayerTurnState)(this)
                        }
                        
                        // Computer
                        Card(
                            colors = CardDefaults.cardColors(
                                containerColor = if (!isPlayerTurn) Color(0xFF2196F3) else Color(0xFFE3F2FD)
                            )
                        ) {
                            MemoryComputerScoreLabel(computerScoreState, isPlayerTurnState)(this)
                        }
                    }
                    
                    Spacer(modifier = Modifier.height(4.dp))
                    
                    // Turn indicator
                    val turnText = when {
                        // The order of the cases matters. The bot's thinking message shows only
                        // while the bot is playing; during the player's own pair check
                        // isPlayerTurn is still true, so the player's message stays.
                        isProcessing && !isPlayerTurn -> "Komputer mysli..."
                        isPlayerTurn -> "Twoja tura - odkryj 2 karty"
                        else -> "Tura komputera"
                    }
                    Text(
                        text = turnText,
                        color = if (isPlayerTurn) Color(0xFF2E7D32) else Color(0xFF1565C0),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium
                    )
                    
                    Spacer(modifier = Modifier.height(8.dp))
                    
                    // Cards grid
                    val posture = com.example.wordplay.ui.theme.rememberDevicePosture()
                    // The when has no else branch, so it must list every DevicePosture value;
                    // wider postures get more columns.
                    val colsCount = when (posture) {
                        com.example.wordplay.ui.theme.DevicePosture.COMPACT_PORTRAIT -> 3
                        com.example.wordplay.ui.theme.DevicePosture.MEDIUM -> 4
                        com.example.wordplay.ui.theme.DevicePosture.EXPANDED -> 6
                    }

                    Column(
                        modifier = Modifier.fillMaxWidth(),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Ceiling division: 12 cards in 4 columns give (12 + 3) / 4 = 3 rows, and
                        // 5 cards in 3 columns would give (5 + 2) / 3 = 2 rows.
                        val rowsCount = (cards.size + colsCount - 1) / colsCount
                        repeat(rowsCount) { rowIndex ->
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.Top
                            ) {
                                repeat(colsCount) { colIndex ->
                                    val cardIndex = rowIndex * colsCount + colIndex
                                    // Slots past the last card get an equal-weight spacer, so
                                    // cards in a short last row keep the width they have in full
                                    // rows.
                                    if (cardIndex < cards.size) {
                                        MemoryCardView(
                                            card = cards[cardIndex],
                                            onClick = { onCardClick(cardIndex) },
                                            modifier = Modifier
                                                .weight(1f)
                                                .aspectRatio(0.75f)
                                        )
                                    } else {
                                        Spacer(modifier = Modifier.weight(1f))
                                    }
                                }
                            }
                        }
                    }
                    
                    Spacer(modifier = Modifier.height(8.dp))
                    
                    // Legend
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceEvenly,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Legend entries for Polish cards, English cards and face-down cards.
                        LegendDot(Color(0xFF7B1FA2), "PL")
                        LegendDot(Color(0xFF1565C0), "EN")
                        LegendDot(Color(0xFF616161), "Zakryta")
                    }
                }
            }
        }
    }

    // Game over dialog
    if (gameOver) {
        // Equal scores produce the draw message.
        val winner = when {
            playerScore > computerScore -> "Wygrałeś!"
            computerScore > playerScore -> "Komputer wygrał!"
            else -> "Remis!"
        }
        // onDismissRequest does nothing, so the dialog stays until the replay button calls
        // initGame. That picks and shuffles a new deck from the same words and sets gameOver to
        // false, which removes the dialog.
        AlertDialog(
            onDismissRequest = {},
            confirmButton = {
                Button(onClick = {
                    initGame(
                        pairCount = pairCount,
                        words = words,
                        setCards = { cards = it },
                        setPlayerScore = { playerScore = it },
                        setComputerScore = { computerScore = it },
                        setIsPlayerTurn = { isPlayerTurn = it },
                        setFirstFlipped = { firstFlippedIndex = it },
                        setSecondFlipped = { secondFlippedIndex = it },
                        setIsProcessing = { isProcessing = it },
                        setGameOver = { gameOver = it },
                        setGameStarted = { gameStarted = it }
                    )
                }) { Text("Zagraj ponownie") }
            },
            title = { Text("Koniec gry!") },
            text = { Text("$winner\nGracz: $playerScore pkt\nKomputer: $computerScore pkt") }
        )
    }
}

/**
 * Builds a new shuffled deck and resets every piece of game state through the supplied setters, so
 * the logic can live outside the composable. Words missing either name are dropped; if fewer than
 * pairCount remain, it returns without touching any state.
 */
private fun initGame(
    pairCount: Int,
    words: List<GameWordEntity>,
    setCards: (List<MemoryCard>) -> Unit,
    setPlayerScore: (Int) -> Unit,
    setComputerScore: (Int) -> Unit,
    setIsPlayerTurn: (Boolean) -> Unit,
    setFirstFlipped: (Int?) -> Unit,
    setSecondFlipped: (Int?) -> Unit,
    setIsProcessing: (Boolean) -> Unit,
    setGameOver: (Boolean) -> Unit,
    setGameStarted: (Boolean) -> Unit
) {
    val validWords = words.filter { !it.namePl.isNullOrBlank() && !it.nameEn.isNullOrBlank() }
    if (validWords.size < pairCount) return
    
    // A random set of pairCount words is chosen, so each game can use a different subset.
    val selected = validWords.shuffled().take(pairCount)
    val cardList = mutableListOf<MemoryCard>()
    
    // Each word adds a Polish card, then an English card. The id is the list size before the add,
    // so ids run 0, 1, 2 and so on; the third word (pairIndex 2) gives ids 4 and 5, both with
    // pairId 2. The !! cannot fail because null and blank names were filtered out.
    selected.forEachIndexed { pairIndex, word ->
        cardList.add(MemoryCard(cardList.size, word.namePl!!, fiszkaId = word.fiszkaId, pairId = pairIndex, isPolish = true))
        cardList.add(MemoryCard(cardList.size, word.nameEn!!, fiszkaId = word.fiszkaId, pairId = pairIndex, isPolish = false))
    }
    
    // The deck is shuffled after ids are assigned, so ids follow build order, not grid position.
    setCards(cardList.shuffled())
    setPlayerScore(0)
    setComputerScore(0)
    // The player always moves first in a new game.
    setIsPlayerTurn(true)
    setFirstFlipped(null)
    setSecondFlipped(null)
    setIsProcessing(false)
    setGameOver(false)
    setGameStarted(true)
}

/**
 * Draws one legend entry: a 12 dp rounded square in the given colour followed by a small label.
 */
@Composable
private fun LegendDot(color: Color, label: String) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(
            modifier = Modifier
                .size(12.dp)
                .background(color, RoundedCornerShape(2.dp))
        )
        Spacer(modifier = Modifier.width(4.dp))
        Text(label, fontSize = 11.sp)
    }
}

/**
 * Draws one card that turns around its vertical axis when revealed; clicks are forwarded only
 * while the card is face down and unmatched, the same check onCardClick makes.
 */
@Composable
fun MemoryCardView(
    card: MemoryCard,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Animate flip - rotates to 180 when the card is face up or matched
    val rotation by animateFloatAsState(
        targetValue = if (card.isFlipped || card.isMatched) 180f else 0f,
        animationSpec = tween(durationMillis = 400),
        label = "cardFlip"
    )
    
    // The face swaps at the halfway point of the turn, when the card is edge-on, so the switch is
    // not visible.
    val showFrontSide = rotation > 90f
    
    Box(
        modifier = modifier
            .clip(RoundedCornerShape(12.dp))
            .graphicsLayer {
                rotationY = rotation
                // A larger camera distance, scaled by screen density, keeps the rotating card from
                // showing strong perspective distortion.
                cameraDistance = 12f * density
            }
            .clickable(enabled = !card.isFlipped && !card.isMatched) {
                onClick()
            },
        contentAlignment = Alignment.Center
    ) {
        // The front content gets a further 180-degree turn, which cancels the outer rotation so
        // its text reads the right way round.
        if (showFrontSide) {
            // Front side (word)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .graphicsLayer { rotationY = 180f }
                    .background(
                        color = when {
                            // Matched cards turn green whatever their language.
                            card.isMatched -> Color(0xFFC8E6C9)
                            card.isPolish -> Color(0xFFE1BEE7)
                            else -> Color(0xFFBBDEFB)
                        },
                        shape = RoundedCornerShape(12.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                Column(
                    modifier = Modifier.padding(4.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                    verticalArrangement = Arrangement.Top
                ) {
                    // Language label
                    Text(
                        text = if (card.isPolish) "PL" else "EN",
                        color = Color.Gray,
                        fontSize = 9.sp
                    )
                    
                    // Image - fills the remaining space
                    if (card.fiszkaId != null) {
                        // Only cards tied to a flashcard id load a picture; weight gives it the
                        // space left between the language label and the word.
                        coil.compose.AsyncImage(
                            model = com.example.wordplay.network.ApiHolder.fullUrl("api/fiszki/image/${card.fiszkaId}"),
                            contentDescription = card.text,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .padding(2.dp)
                        )
                    }
                    
                    // Word text
                    Text(
                        text = card.text,
                        color = if (card.isPolish) Color(0xFF7B1FA2) else Color(0xFF1565C0),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center,
                        maxLines = 2
                    )
                }
            }
        } else {
            // Back side (logo)
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        color = Color(0xFF455A64),
                        shape = RoundedCornerShape(12.dp)
                    ),
                contentAlignment = Alignment.Center
            ) {
                // An unspecified tint draws the logo in its own colours rather than the icon tint.
                Icon(
                    painter = androidx.compose.ui.res.painterResource(id = com.example.wordplay.R.drawable.wordplay_logo),
                    contentDescription = "WordPlay",
                    modifier = Modifier.fillMaxSize().padding(8.dp),
                    tint = Color.Unspecified
                )
            }
        }
    }
}
