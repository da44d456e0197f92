package com.example.wordplay.ui.games.tictactoe

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.TicTacToeNative
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.yield
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

class TicTacToeViewModel(
    private val repo: GameWordsRepository,
    private val gameId: String,
    private val classId: Long
) : ViewModel() {

    // === TicTacToe convention ===
    // 0=empty, 1=X(computer), 2=O(user)
    // status: 0=ongoing, 1=X wins, 2=draw, 3=O wins

    private val _ui = MutableStateFlow(TicTacToeUiState())
    val ui: StateFlow<TicTacToeUiState> = _ui.asStateFlow()

    // The words of the game and the class
    val words: StateFlow<List<GameWordEntity>> = repo
        .observeWordsForGameAndClass(gameId, classId)
        .stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = emptyList()
        )

    // The computer's pending reply; a reset cancels it so it cannot write the old board back.
    private var aiJob: Job? = null

    fun reset() {
        aiJob?.cancel()
        _ui.value = TicTacToeUiState()
    }

    /**
     * The user's move (O) on the given cell; if that does not end the game,
     * the native engine works out the computer's (X) move.
     */
    fun onUserMove(cellIndex: Int, difficulty: Int) {
        // Every guard silently ignores the move, so a tap during the AI turn or on an occupied
        // cell does nothing.
        if (!_ui.value.userCanMove) return
        if (cellIndex !in 0..8) return
        if (_ui.value.board[cellIndex] != 0) return
        if (_ui.value.status != 0) return

        // Update the UI: the user's checked 'O' is now in the cell
        val afterUser = _ui.value.board.copyOf()
        afterUser[cellIndex] = 2 // user = O
        _ui.value = _ui.value.copy(
            board = afterUser,
            userCanMove = false,
            aiThinking = true
        )

        // If the game is over (the user won) or the board is full, close it
        val winnerAfterUser = winnerOf(afterUser)
        // A win by O or a full board ends the game here without calling the engine; this check
        // assumes X cannot already have won.
        if (winnerAfterUser != 0 || afterUser.all { it != 0 }) {
            // Maps the winner to the status convention: a line of 1s gives 1, a line of 2s gives
            // 3, a full board with no line gives 2.
            _ui.value = _ui.value.copy(status = statusOf(afterUser), userCanMove = false, aiThinking = false)
            return
        }

        // Start the AI's choice in a coroutine
        aiJob = viewModelScope.launch {
            yield()

            // Call the native engine for the computer's move
            val input = IntArray(11)
            for (i in 0..8) input[i] = afterUser[i]
            input[9] = 0
            input[10] = difficulty

            // The engine gets 11 ints: cells 0..8 (0 empty, 1 X, 2 O), index 9 always 0, index 10
            // the difficulty; it must return 9 cells plus a status.
            val out = TicTacToeNative.move(input)
            // A null or wrongly sized reply reopens the board for the user, but the O already
            // placed stays on it.
            if (out == null || out.size != 10) {
                _ui.value = _ui.value.copy(aiThinking = false, status = 0, userCanMove = true)
                return@launch
            }
            // take out the board + status
            val newBoard = IntArray(9) { out[it] }
            val status = out[9]

            // AI delay
            delay(1500)

            // Hand it back to the UI; the blocked cells stay blocked for the rest of the game
            _ui.value = _ui.value.copy(
                board = newBoard,
                status = status,
                userCanMove = (status == 0),
                aiThinking = false
            )
            // As after a wrong answer: when every free cell is blocked, the user has lost.
            if (status == 0) loseIfAllFreeCellsBlocked()
        }
    }

    fun onCellPickedForQuiz(idx: Int) {
        // A cell is only offered for a quiz if the game is running, it is the user's turn, and the
        // cell is empty and not blocked.
        if (_ui.value.status == 0 &&
            _ui.value.userCanMove &&
            idx in 0..8 &&
            _ui.value.board[idx] == 0 &&
            _ui.value.blockedCells[idx] == false
        ) {
            _ui.value = _ui.value.copy(pendingCell = idx)
        }
    }

    // ===== Terminal-checking =====

    private fun winnerOf(board: IntArray): Int {
        // All eight winning lines on a 3x3 board, with cells indexed row by row from 0 to 8.
        val lines = arrayOf(
            intArrayOf(0,1,2), intArrayOf(3,4,5), intArrayOf(6,7,8),
            intArrayOf(0,3,6), intArrayOf(1,4,7), intArrayOf(2,5,8),
            intArrayOf(0,4,8), intArrayOf(2,4,6)
        )
        for (line in lines) {
            val mark = board[line[0]]
            if (mark != 0 && mark == board[line[1]] && mark == board[line[2]]) {
                return mark // 1 or 2
            }
        }
        return 0 // no winner
    }

    /**
     * Works out the status from the board by the convention above.
     */
    private fun statusOf(board: IntArray): Int {
        // winnerOf returns 2 for an O line, so it is remapped to status 3 because status 2 means
        // draw.
        return when (winnerOf(board)) {
            1 -> 1 // X win
            2 -> 3 // O win
            else -> {
                if (board.all { it != 0 }) 2 else 0
            }
        }
    }

    /**
     * Only status and userCanMove change; a running AI coroutine can still overwrite this state.
     */
    fun forceComputerWin() {
        // Ends the game at once with the computer's win
        _ui.update { currentUi ->
            currentUi.copy(
                status = 1,           // "computer won" (convention: 1 = X)
                userCanMove = false,
            )
        }
    }

    fun clearPendingCell() {
        _ui.value = _ui.value.copy(pendingCell = null)
    }

    fun onQuizWrong() {
        val pendingCell = _ui.value.pendingCell ?: return
        // Block that cell
        val newBlocked = _ui.value.blockedCells.copyOf()
        newBlocked[pendingCell] = true
        _ui.value = _ui.value.copy(
            pendingCell = null,
            blockedCells = newBlocked,
            userCanMove = true,
            aiThinking = false
        )
        loseIfAllFreeCellsBlocked()
    }

    // If every free cell is blocked → the user loses
    private fun loseIfAllFreeCellsBlocked() {
        val allBlocked = (0..8).all { idx ->
            _ui.value.board[idx] != 0 || _ui.value.blockedCells[idx] == true
        }
        if (allBlocked) {
            _ui.value = _ui.value.copy(
                status = 1,          // computer won
                userCanMove = false,
                aiThinking = false
            )
        }
    }

    fun onQuizCorrect(difficulty: Int) {
        val pendingCell = _ui.value.pendingCell ?: return
        // pendingCell is cleared first so the move runs with no cell still waiting on a quiz.
        _ui.value = _ui.value.copy(pendingCell = null)
        onUserMove(pendingCell, difficulty)
    }
}
