/*
 * Runs a timed wheel game in which the player and a computer opponent take turns, using words
 * observed from the repository for one game and class. The first non-empty word list starts a
 * game: startGame builds an eleven-sector wheel and a 90-second countdown. spinWheel picks the
 * sector, the UI animates it and calls onSpinAnimationFinished, and that method dispatches on the
 * sector type. From there, either a picture quiz opens for the player or the computer's move runs
 * as a chain of delayed aiTurn and aiAnswerWord coroutines. All state is one WheelUiState that
 * each step reads from _ui, copies and writes back, so each handler must read _ui.value after the
 * previous step has written it. When the countdown ends, a tie after the main time starts a
 * 30-second overtime; any other case ends the game in finishGame.
 */
package com.example.wordplay.ui.games.wheeloffortune

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.random.Random
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn

/**
 * gameId and classId are used only to choose which word list the repository observes.
 */
class WheelOfFortuneViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {

    /**
     * Holds the whole game state; the UI sees only the read-only ui view of it.
     */
    private val _ui = MutableStateFlow(WheelUiState())
    val ui: StateFlow<WheelUiState> = _ui.asStateFlow()

    /**
     * The collector started in init keeps this flow subscribed for the ViewModel's lifetime. Until
     * the repository emits, words.value is the empty initial list.
     */
    val words: StateFlow<List<GameWordEntity>> =
        repo.observeWordsForGameAndClass(gameId, classId)
            .stateIn(
                viewModelScope,
                SharingStarted.WhileSubscribed(5000),
                emptyList()
            )

    private var timerJob: Job? = null
    // The computer's pending spin or answer; startGame cancels it so it cannot act in the new game.
    private var aiJob: Job? = null

    init {
        viewModelScope.launch {
            // The sectors check lets later emissions start a game only while no wheel exists. A
            // list that was too small leaves sectors empty, so a later, larger list still starts
            // the game, but a running game is never restarted by a word-list change.
            words.collect { list ->
                if (list.isNotEmpty() && _ui.value.sectors.isEmpty()) {
                    startGame(list)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // viewModelScope is cancelled when the ViewModel is cleared, which also ends any pending
        // computer move.
        timerJob?.cancel()
    }

    fun updateDifficulty(difficulty: Int) {
        // Out-of-range levels are clamped, for example 0 becomes 1 and 15 becomes 10; the value is
        // read by aiCorrectChance on the computer's next answer.
        _ui.value = _ui.value.copy(
            currentDifficulty = difficulty.coerceIn(1, 10)
        )
    }

    fun reset() {
        // Uses the current snapshot of words, so calling this before the first emission builds no
        // wheel and shows the too-few-flashcards message.
        startGame(words.value)
    }

    /**
     * Rebuilds the wheel and resets every field except currentDifficulty, which is carried over so
     * a chosen level survives reset(). The old timer is cancelled first so two countdowns never
     * write gameTimeLeftMs at once, and a pending computer move is cancelled with it.
     */
    fun startGame(allWords: List<GameWordEntity>) {
        timerJob?.cancel()
        aiJob?.cancel()

        val sectors = buildSectors(allWords)
        val currentDifficulty = _ui.value.currentDifficulty

        _ui.value = WheelUiState(
            sectors = sectors,
            message = if (sectors.isEmpty()) {
                "Za mało fiszek z obrazkami (min. 6)."
            } else {
                "Gracz zaczyna. Zakręć kołem."
            },
            currentDifficulty = currentDifficulty,
            gameTimeLeftMs = 90000L,
            isOvertime = false,
            lastRolledLabel = "—",
            activeBonusLabel = "Brak"
        )

        // With no sectors no countdown runs, so nothing moves until a later word list lets init
        // call startGame again.
        if (sectors.isNotEmpty()) {
            startTimer(90000L, false)
        }
    }

    fun spinWheel() {
        val state = _ui.value

        // These guards refuse a spin while the game is over, a spin is animating, a quiz is open
        // or the computer is thinking. aiTurn clears aiThinking just before it calls this method,
        // or the computer's own spin would be refused.
        if (state.sectors.isEmpty()) return
        if (state.status != WheelGameStatus.PLAYING) return
        if (state.spinInProgress) return
        if (state.quizVisible) return
        if (state.aiThinking) return

        // The outcome is chosen here, uniformly: each of the eleven sectors has a 1 in 11 chance.
        // The UI only animates to selectedSectorIndex. spinRequestId is incremented so two spins
        // that land on the same index still count as separate requests.
        val selected = state.sectors.indices.random()

        _ui.value = state.copy(
            spinInProgress = true,
            selectedSectorIndex = selected,
            message = if (state.currentTurn == WheelTurn.PLAYER) {
                "Koło się kręci..."
            } else {
                "Komputer kręci kołem..."
            },
            spinRequestId = state.spinRequestId + 1
        )
    }

    fun onSpinAnimationFinished() {
        val state = _ui.value

        // The countdown can finish the game while the wheel is still animating; in that case only
        // the spin flag is cleared and the rolled sector is ignored.
        if (state.status != WheelGameStatus.PLAYING) {
            _ui.value = state.copy(spinInProgress = false)
            return
        }

        val selected = state.selectedSectorIndex ?: return
        val sector = state.sectors.getOrNull(selected) ?: return

        // Written before the dispatch because each handler reads _ui.value afresh and must see the
        // spin already cleared.
        _ui.value = state.copy(
            spinInProgress = false,
            lastRolledLabel = sectorResultLabel(sector)
        )

        when (sector.type) {
            WheelSectorType.BANKRUPT -> handleBankrupt()
            WheelSectorType.STOP -> handleStop()
            WheelSectorType.SCORE_X2 -> handleScoreX2()
            WheelSectorType.SCORE_HALF -> handleScoreHalf()
            WheelSectorType.TIME_HALF -> handleTimeHalf()
            WheelSectorType.WORD -> {
                if (_ui.value.currentTurn == WheelTurn.PLAYER) {
                    openPlayerQuiz(selected, sector)
                } else {
                    aiAnswerWord(selected, sector)
                }
            }
        }
    }

    /**
     * Only the spinner's own score is zeroed, and the multiplier and answer time are reset. When
     * the player is bankrupt, aiTurn starts the computer's chain; when the computer is bankrupt,
     * control simply returns and the player must spin.
     */
    private fun handleBankrupt() {
        val state = _ui.value

        if (state.currentTurn == WheelTurn.PLAYER) {
            _ui.value = state.copy(
                playerScore = 0,
                currentTurn = WheelTurn.AI,
                selectedSectorIndex = null,
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                message = "Bankrut! Twój wynik spada do 0. Ruch komputera.",
                activeBonusLabel = "Brak"
            )
            aiTurn()
        } else {
            _ui.value = state.copy(
                aiScore = 0,
                currentTurn = WheelTurn.PLAYER,
                selectedSectorIndex = null,
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                message = "Komputer trafił bankruta. Twoja kolej.",
                activeBonusLabel = "Brak"
            )
        }
    }

    /**
     * Like bankruptcy but without touching either score: the turn passes, and only a player's STOP
     * starts the computer's moves.
     */
    private fun handleStop() {
        val state = _ui.value

        if (state.currentTurn == WheelTurn.PLAYER) {
            _ui.value = state.copy(
                currentTurn = WheelTurn.AI,
                selectedSectorIndex = null,
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                message = "STOP. Ruch przechodzi na komputer.",
                activeBonusLabel = "Brak"
            )
            aiTurn()
        } else {
            _ui.value = state.copy(
                currentTurn = WheelTurn.PLAYER,
                selectedSectorIndex = null,
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                message = "Komputer trafił STOP. Twoja kolej.",
                activeBonusLabel = "Brak"
            )
        }
    }

    private fun handleScoreX2() {
        val state = _ui.value
        // Doubling stacks over repeated hits, 1 to 2 to 4, until a scored answer or a turn change
        // resets it to 1. The same spinner spins again: the player by hand, the computer after 900
        // ms.
        val newMultiplier = state.scoreMultiplier * 2f

        if (state.currentTurn == WheelTurn.PLAYER) {
            _ui.value = state.copy(
                scoreMultiplier = newMultiplier,
                selectedSectorIndex = null,
                message = "Masz mnożnik x${formatMultiplier(newMultiplier)}. Zakręć jeszcze raz.",
                activeBonusLabel = "Punkty ×${formatMultiplier(newMultiplier)}"
            )
        } else {
            _ui.value = state.copy(
                scoreMultiplier = newMultiplier,
                selectedSectorIndex = null,
                message = "Komputer zdobył mnożnik x${formatMultiplier(newMultiplier)} i kręci dalej.",
                activeBonusLabel = "Punkty ×${formatMultiplier(newMultiplier)}"
            )
            aiTurn(delayMillis = 900L)
        }
    }

    private fun handleScoreHalf() {
        val state = _ui.value
        // Halving has a floor of 0.25: 1 becomes 0.5, then 0.25, and stays 0.25. A previous x2 is
        // undone, since 2 becomes 1. formatPercent shows 0.25 as 25%.
        val newMultiplier = max(0.25f, state.scoreMultiplier * 0.5f)

        if (state.currentTurn == WheelTurn.PLAYER) {
            _ui.value = state.copy(
                scoreMultiplier = newMultiplier,
                selectedSectorIndex = null,
                message = "Punkty za następną dobrą odpowiedź: ${formatPercent(newMultiplier)}. Zakręć jeszcze raz.",
                activeBonusLabel = "Punkty ${formatPercent(newMultiplier)}"
            )
        } else {
            _ui.value = state.copy(
                scoreMultiplier = newMultiplier,
                selectedSectorIndex = null,
                message = "Komputer trafił punkty -50% i kręci dalej.",
                activeBonusLabel = "Punkty ${formatPercent(newMultiplier)}"
            )
            aiTurn(delayMillis = 900L)
        }
    }

    private fun handleTimeHalf() {
        val state = _ui.value
        // Halving has a floor of 5 s: 20000 becomes 10000, then 5000, and stays 5000. The labels
        // show whole seconds, for example 10s.
        val newTurnTime = max(5000L, state.turnTimeMs / 2)

        if (state.currentTurn == WheelTurn.PLAYER) {
            _ui.value = state.copy(
                turnTimeMs = newTurnTime,
                selectedSectorIndex = null,
                message = "Czas na odpowiedź skrócony do ${newTurnTime / 1000}s. Zakręć jeszcze raz.",
                activeBonusLabel = "Czas ${newTurnTime / 1000}s"
            )
        } else {
            _ui.value = state.copy(
                selectedSectorIndex = null,
                message = "Komputer trafił czas -50% i kręci dalej.",
                activeBonusLabel = "Czas ${newTurnTime / 1000}s"
            )
            aiTurn(delayMillis = 900L)
        }
    }

    private fun openPlayerQuiz(index: Int, sector: WheelSector) {
        val correct = sector.word ?: return

        // Uses the same usable-word filter as buildSectors, so every option has an English name
        // and a picture.
        val validWords = words.value
            .filter { !it.nameEn.isNullOrBlank() && !it.imageUrl.isNullOrBlank() }

        // Three random distractors plus the right word. The list falls short of four only when the
        // current word list holds fewer than four usable words, for example after it changed since
        // the wheel was built.
        val options = (validWords.filter { it.fiszkaId != correct.fiszkaId }
            .shuffled()
            .take(3) + correct)

        // Without a full quiz, the player's turn is forfeited to the computer.
        if (options.size < 4) {
            _ui.value = _ui.value.copy(
                currentTurn = WheelTurn.AI,
                selectedSectorIndex = null,
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                message = "Za mało fiszek z obrazkami do quizu.",
                activeBonusLabel = "Brak"
            )
            aiTurn()
            return
        }

        // Shuffled again so the right answer is not always the last option.
        _ui.value = _ui.value.copy(
            selectedSectorIndex = index,
            activeWord = correct,
            quizOptions = options.shuffled(),
            quizVisible = true,
            message = "Wylosowano ${sector.points} pkt. Wskaż obrazek dla: ${correct.nameEn}"
        )
    }

    fun onPlayerAnswer(picked: GameWordEntity) {
        val state = _ui.value

        if (state.status != WheelGameStatus.PLAYING) return

        val correct = state.activeWord ?: return
        val index = state.selectedSectorIndex ?: return
        val sector = state.sectors.getOrNull(index) ?: return

        // Answers are matched by fiszkaId rather than by object equality.
        if (picked.fiszkaId == correct.fiszkaId) {
            // Example: 300 points × 2 = 600. With a multiplier of 0.25, 50 × 0.25 = 12.5, which
            // roundToInt makes 13.
            val total = (sector.points * state.scoreMultiplier).roundToInt()
            val multiplierText = formatMultiplier(state.scoreMultiplier)

            // A right answer keeps the turn with the player and uses up any bonus: the multiplier
            // returns to 1 and the answer time to 20 s.
            _ui.value = state.copy(
                playerScore = state.playerScore + total,
                selectedSectorIndex = null,
                activeWord = null,
                quizOptions = emptyList(),
                quizVisible = false,
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                currentTurn = WheelTurn.PLAYER,
                message = "Dobrze! ${sector.points} × $multiplierText = $total pkt. Zakręć jeszcze raz.",
                activeBonusLabel = "Brak"
            )
        } else {
            _ui.value = state.copy(
                selectedSectorIndex = null,
                activeWord = null,
                quizOptions = emptyList(),
                quizVisible = false,
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                currentTurn = WheelTurn.AI,
                message = "Zła odpowiedź. Ruch komputera.",
                activeBonusLabel = "Brak"
            )
            aiTurn()
        }
    }

    fun onPlayerQuizTimedOut() {
        val state = _ui.value

        // Ignored once the quiz has closed or the game has ended, so a timeout that arrives after
        // an answer changes nothing.
        if (!state.quizVisible || state.status != WheelGameStatus.PLAYING) return

        _ui.value = state.copy(
            selectedSectorIndex = null,
            activeWord = null,
            quizOptions = emptyList(),
            quizVisible = false,
            scoreMultiplier = 1f,
            turnTimeMs = 20000L,
            currentTurn = WheelTurn.AI,
            message = "Czas minął. Ruch komputera.",
            activeBonusLabel = "Brak"
        )
        aiTurn()
    }

    /**
     * Stored in aiJob so that startGame can cancel a pending computer spin.
     */
    private fun aiTurn(delayMillis: Long = 1200L) {
        aiJob = viewModelScope.launch {
            if (_ui.value.status != WheelGameStatus.PLAYING) return@launch

            // Setting aiThinking at once blocks player spins during the delay.
            _ui.value = _ui.value.copy(
                currentTurn = WheelTurn.AI,
                aiThinking = true
            )

            delay(delayMillis)

            // The countdown may end the game during the delay, so the status is checked again
            // before spinning.
            if (_ui.value.status != WheelGameStatus.PLAYING) {
                _ui.value = _ui.value.copy(aiThinking = false)
                return@launch
            }

            _ui.value = _ui.value.copy(aiThinking = false)
            spinWheel()
        }
    }

    private fun aiAnswerWord(index: Int, sector: WheelSector) {
        // Also stored in aiJob, so a new game cancels a pending computer answer.
        aiJob = viewModelScope.launch {
            _ui.value = _ui.value.copy(
                aiThinking = true,
                message = "Komputer odpowiada..."
            )
            delay(1200)

            if (_ui.value.status != WheelGameStatus.PLAYING) {
                _ui.value = _ui.value.copy(aiThinking = false)
                return@launch
            }

            val state = _ui.value
            val chance = aiCorrectChance(state.currentDifficulty)
            // nextFloat returns a value in [0, 1), so level 10 (chance 1.00) is always right and
            // level 5 is right about 72% of the time.
            val correct = Random.nextFloat() <= chance
            // Example: a 400 sector with a multiplier of 0.5 gives 200. A wrong answer adds 0 and
            // hands the turn to the player, who must spin by hand. A right answer keeps the
            // computer spinning after 900 ms.
            val total = if (correct) (sector.points * state.scoreMultiplier).roundToInt() else 0
            val multiplierText = formatMultiplier(state.scoreMultiplier)

            if (correct) {
                _ui.value = state.copy(
                    aiScore = state.aiScore + total,
                    aiThinking = false,
                    selectedSectorIndex = null,
                    scoreMultiplier = 1f,
                    turnTimeMs = 20000L,
                    currentTurn = WheelTurn.AI,
                    message = "Komputer: ${sector.points} × $multiplierText = $total pkt. Kręci dalej.",
                    activeBonusLabel = "Brak"
                )
                aiTurn(delayMillis = 900L)
            } else {
                _ui.value = state.copy(
                    aiScore = state.aiScore + total,
                    aiThinking = false,
                    selectedSectorIndex = null,
                    scoreMultiplier = 1f,
                    turnTimeMs = 20000L,
                    currentTurn = WheelTurn.PLAYER,
                    message = "Komputer się pomylił. Twoja kolej.",
                    activeBonusLabel = "Brak"
                )
            }
        }
    }

    private fun startTimer(durationMs: Long, overtime: Boolean) {
        timerJob?.cancel()

        timerJob = viewModelScope.launch {
            // Remaining time is recomputed from a fixed wall-clock deadline on every tick of about
            // 100 ms, so delays that run long do not add up to drift.
            val deadline = System.currentTimeMillis() + durationMs

            while (true) {
                val leftMs = (deadline - System.currentTimeMillis()).coerceAtLeast(0)
                val state = _ui.value

                // A finished game stops the loop without writing further ticks.
                if (state.status != WheelGameStatus.PLAYING) return@launch

                _ui.value = state.copy(
                    gameTimeLeftMs = leftMs,
                    isOvertime = overtime
                )

                if (leftMs <= 0) {
                    // When overtime starts, onTimerFinished calls startTimer, which cancels this
                    // very job and replaces it. The return right after keeps this loop from
                    // running on.
                    onTimerFinished(overtime)
                    return@launch
                }

                delay(100)
            }
        }
    }

    private fun onTimerFinished(overtime: Boolean) {
        val state = _ui.value

        if (state.status != WheelGameStatus.PLAYING) return

        // Only a tie at the end of the main 90 s leads to the single 30 s overtime. A lead at 90 s
        // ends the game at once, and after overtime any score, a tie included, goes to finishGame.
        if (!overtime && state.playerScore == state.aiScore) {
            // Closes any open quiz or spin so that overtime starts from a clean turn state.
            _ui.value = state.copy(
                spinInProgress = false,
                quizVisible = false,
                activeWord = null,
                quizOptions = emptyList(),
                scoreMultiplier = 1f,
                turnTimeMs = 20000L,
                aiThinking = false,
                gameTimeLeftMs = 30000L,
                isOvertime = true,
                message = "Remis po 90 sekundach. Dogrywka: 30 sekund!",
                activeBonusLabel = "Brak"
            )
            startTimer(30000L, true)
        } else {
            finishGame()
        }
    }

    private fun finishGame() {
        timerJob?.cancel()

        val state = _ui.value

        // finishGame is reached only with a lead or after overtime, so a DRAW here always follows
        // overtime, which is what its message says.
        val result = when {
            state.playerScore > state.aiScore -> WheelGameStatus.PLAYER_WON
            state.aiScore > state.playerScore -> WheelGameStatus.AI_WON
            else -> WheelGameStatus.DRAW
        }

        // A status other than PLAYING makes every handler, answer callback and pending coroutine
        // stop at its status check.
        _ui.value = state.copy(
            status = result,
            spinInProgress = false,
            aiThinking = false,
            scoreMultiplier = 1f,
            selectedSectorIndex = null,
            activeWord = null,
            quizOptions = emptyList(),
            quizVisible = false,
            message = when (result) {
                WheelGameStatus.PLAYER_WON -> "Koniec czasu. Wygrał gracz!"
                WheelGameStatus.AI_WON -> "Koniec czasu. Wygrał komputer!"
                WheelGameStatus.DRAW -> "Koniec dogrywki. Remis."
                WheelGameStatus.PLAYING -> state.message
            },
            activeBonusLabel = "Brak"
        )
    }

    private fun sectorResultLabel(sector: WheelSector): String {
        return when (sector.type) {
            WheelSectorType.WORD -> "${sector.points} pkt"
            WheelSectorType.BANKRUPT -> "BANKRUT"
            WheelSectorType.STOP -> "STOP"
            WheelSectorType.SCORE_X2 -> "x2"
            WheelSectorType.SCORE_HALF -> "PKT -50%"
            WheelSectorType.TIME_HALF -> "CZAS -50%"
        }
    }

    /**
     * Whole values print without decimals, for example 2.0 as 2. Others get two decimals, for
     * example 0.5 as 0.50, with the decimal separator taken from the default locale.
     */
    private fun formatMultiplier(value: Float): String {
        return if (value % 1f == 0f) {
            value.toInt().toString()
        } else {
            "%.2f".format(value)
        }
    }

    private fun formatPercent(multiplier: Float): String {
        return "${(multiplier * 100).roundToInt()}%"
    }

    /**
     * The chance of a right computer answer rises with the level, from 35% at level 1 to certain
     * at level 10.
     */
    private fun aiCorrectChance(level: Int): Float {
        return when (level.coerceIn(1, 10)) {
            1 -> 0.35f
            2 -> 0.45f
            3 -> 0.55f
            4 -> 0.65f
            5 -> 0.72f
            6 -> 0.80f
            7 -> 0.87f
            8 -> 0.93f
            9 -> 0.97f
            10 -> 1.00f
            else -> 0.72f
        }
    }

    private fun buildSectors(words: List<GameWordEntity>): List<WheelSector> {
        // Shuffling before take(6) picks a random six of the usable words each game.
        val valid = words
            .filter { !it.nameEn.isNullOrBlank() && !it.imageUrl.isNullOrBlank() }
            .shuffled()
            .take(6)

        // Fewer than six usable words gives no wheel at all; startGame reports this and starts no
        // countdown.
        if (valid.size < 6) return emptyList()

        val pointValues = listOf(50, 100, 200, 300, 400, 500)

        // Points follow the shuffled order, so which word is worth 500 changes from game to game.
        // Sector ids come from fiszkaId.
        val wordSectors = valid.mapIndexed { index, word ->
            WheelSector(
                id = "word_${word.fiszkaId}",
                type = WheelSectorType.WORD,
                label = pointValues[index].toString(),
                points = pointValues[index],
                word = word
            )
        }

        val specialSectors = listOf(
            WheelSector("bankrupt", WheelSectorType.BANKRUPT, "BANKRUT"),
            WheelSector("stop", WheelSectorType.STOP, "STOP"),
            WheelSector("x2", WheelSectorType.SCORE_X2, "x2"),
            WheelSector("score_half", WheelSectorType.SCORE_HALF, "PUNKTY -50%"),
            WheelSector("time_half", WheelSectorType.TIME_HALF, "CZAS -50%")
        )

        // Six word sectors plus five special ones make eleven, and the final shuffle randomizes
        // their order on the wheel.
        return (wordSectors + specialSectors).shuffled()
    }
}
