package com.example.wordplay.ui.games.snake

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.example.wordplay.data.games.GameWordEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

private fun readSnakePos(state: MutableState<List<Pos>>): List<Pos> = state.value

private fun readDirection(state: MutableState<Direction>): Direction = state.value

private fun readGrid(state: MutableState<Array<Array<Char?>>>): Array<Array<Char?>> = state.value

private fun readCurrent(state: MutableState<GameWordEntity>) = state.value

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

private fun placeLetters(
    snake: MutableState<List<Pos>>,
    target: MutableState<String>,
    eaten: MutableState<String>,
    grid: MutableState<Array<Array<Char?>>>
) {
    // ' ' marks an empty cell throughout, and both move handling and letter placement test for it.
    val newGrid = Array(GRID_SIZE) { Array<Char?>(GRID_SIZE) { ' ' } }
    val snakeSet = readSnakePos(snake).toSet()
    val emptyCells = mutableListOf<Pos>()
    for (r in 0 until GRID_SIZE) {
        for (c in 0 until GRID_SIZE) {
            val p = Pos(r, c)
            if (p !in snakeSet) emptyCells.add(p)
        }
    }
    // After shuffling, taking from the front of the list gives distinct random free cells.
    emptyCells.shuffle()

    val targetUpper = readTarget(target).uppercase()
    // The eaten prefix length is the index of the next letter to collect. It is null once the word
    // is complete, and then no target letter is placed.
    val nextChar = targetUpper.getOrNull(readEaten(eaten).length)
    if (nextChar != null && emptyCells.isNotEmpty()) {
        val p = emptyCells.removeAt(0)
        newGrid[p.row][p.col] = nextChar
    }

    // The three distractors are drawn from this set with the next needed letter removed. Repeats
    // among them are allowed.
    val allLetters = "ABCDEFGHIJKLMNOPRSTUWYZ".filter { it != nextChar }
    repeat(3) {
        if (emptyCells.isNotEmpty()) {
            val p = emptyCells.removeAt(0)
            newGrid[p.row][p.col] = allLetters.random()
        }
    }
    setGrid(grid, newGrid)
}

private fun startNewWord(
    words: State<List<GameWordEntity>>,
    current: MutableState<GameWordEntity>,
    mode: MutableState<SnakeMode>,
    target: MutableState<String>,
    eaten: MutableState<String>,
    message: MutableState<String>,
    grid: MutableState<Array<Array<Char?>>>,
    snake: MutableState<List<Pos>>
) {
    // The word is kept only if both names are non-blank and the Polish name has 3–8 letters and
    // nothing else. The English name's length and characters are not checked.
    val candidates = readWords(words).filter {
        val pl = it.namePl
        val en = it.nameEn
        !pl.isNullOrBlank() && !en.isNullOrBlank()
            && pl.length in 3..8
            && pl.all { ch -> ch.isLetter() }
    }
    // With no usable word, the current word, target and grid are left exactly as they were.
    if (candidates.isEmpty()) return
    current.value = candidates.random()
    val targetWord = when (readMode(mode)) {
        // The filter above guarantees both names are non-null, so either one can be the target.
        SnakeMode.EN_TO_PL -> readCurrent(current).namePl!!
        SnakeMode.PL_TO_EN -> readCurrent(current).nameEn!!
    }
    target.value = targetWord
    eaten.value = ""
    message.value = ""
    // The grid is cleared before new letters are placed, so leftover letters from the previous
    // word never remain.
    val emptyGrid = Array(GRID_SIZE) { Array<Char?>(GRID_SIZE) { ' ' } }
    grid.value = emptyGrid
    placeLetters(snake, target, eaten, grid)
}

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
    current: MutableState<GameWordEntity>,
    mode: MutableState<SnakeMode>,
    target: MutableState<String>,
    grid: MutableState<Array<Array<Char?>>>
) {
    // The snake starts with three cells, head first, lying horizontally and moving right so that
    // it does not immediately run into itself.
    val startSnake = listOf(Pos(4, 4), Pos(4, 3), Pos(4, 2))
    snake.value = startSnake
    direction.value = Direction.RIGHT
    score.value = 0
    lives.value = 3
    gameOver.value = false
    level.value = 0
    eaten.value = ""
    message.value = ""
    ready.value = true
    running.value = true
    // Starting a word depends on the snake being set already, because letters are only placed off
    // the snake's cells.
    startNewWord(words, current, mode, target, eaten, message, grid, snake)
}

private fun moveSnake(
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
    current: MutableState<GameWordEntity>,
    mode: MutableState<SnakeMode>
) {
    // Ticks that arrive after game over, or before the game is running, leave every state
    // untouched.
    if (readGameOver(gameOver) || !readRunning(running)) return
    val snakePos = readSnakePos(snake)
    val head = snakePos.first()
    val dir = readDirection(direction)
    // Moves wrap around the board: on the 8-wide grid, UP from row 0 gives (0 - 1 + 8) % 8 = 7,
    // and RIGHT from column 7 gives 0.
    val newHead = when (dir) {
        Direction.UP -> Pos((head.row - 1 + GRID_SIZE) % GRID_SIZE, head.col)
        Direction.DOWN -> Pos((head.row + 1) % GRID_SIZE, head.col)
        Direction.LEFT -> Pos(head.row, (head.col - 1 + GRID_SIZE) % GRID_SIZE)
        Direction.RIGHT -> Pos(head.row, (head.col + 1) % GRID_SIZE)
    }
    // Hitting any current body cell costs one life. If lives remain, the snake is reset to its
    // starting three cells facing right and the letters are re-placed.
    if (newHead in readSnakePos(snake)) {
        setLives(lives, readLives(lives) - 1)
        if (readLives(lives) <= 0) {
            setGameOver(gameOver, true)
            message.value = "Koniec gry!"
            return
        }
        message.value = "Zderzenie! Życia: ${readLives(lives)}"
        val resetSnake = listOf(Pos(4, 4), Pos(4, 3), Pos(4, 2))
        snake.value = resetSnake
        direction.value = Direction.RIGHT
        placeLetters(snake, target, eaten, grid)
        return
    }
    // Every cell is filled with ' ' or a letter, never null, so the non-null assertion relies on
    // that fill.
    val cellValue = readGrid(grid)[newHead.row][newHead.col]!!
    val targetUpper = readTarget(target).uppercase()
    val expectedChar = targetUpper.getOrNull(readEaten(eaten).length)
    // There are three outcomes: the expected letter grows the snake, any other letter shrinks it,
    // and an empty cell is a plain move.
    if (cellValue != ' ') {
        if (expectedChar != null && cellValue == expectedChar) {
            // The eaten prefix gains one letter and its length picks the next expected character.
            // The tail is kept, so the snake grows by one cell.
            setEatenLetters(eaten, readEaten(eaten) + cellValue)
            val newSnake = listOf(newHead) + readSnakePos(snake)
            snake.value = newSnake
            readGrid(grid)[newHead.row][newHead.col] = ' '
            // Each correct letter scores 5 and a finished word adds 20, so a 4-letter word is
            // worth 4 × 5 + 20 = 40.
            setScore(score, readScore(score) + 5)
            if (readEaten(eaten).length == readTarget(target).length) {
                setScore(score, readScore(score) + 20)
                setLevel(level, readLevel(level) + 1)
                message.value = "Brawo! +20 pkt"
                // The next word starts after an 800 ms pause so the message stays visible. The
                // early return skips placing another target letter for the finished word.
                scope.launch {
                    delay(800)
                    setEatenLetters(eaten, "")
                    startNewWord(words, current, mode, target, eaten, message, grid, snake)
                }
                return
            }
            // Only the next expected letter is added here. Distractors already on the board stay
            // where they are.
            val nextChar = readTarget(target).uppercase()
                .getOrNull(readEaten(eaten).length)
            if (nextChar != null) {
                val emptyCells = mutableListOf<Pos>()
                val snakeSet = readSnakePos(snake).toSet()
                for (r in 0 until GRID_SIZE)
                    for (c in 0 until GRID_SIZE)
                        // A new letter may only go on an empty cell outside the snake. On a full
                        // board nothing is placed.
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
                // The old head cell and the tail are both dropped before the new head is added, so
                // the length falls by one: 3 cells become 2.
                val shortSnake = listOf(newHead) + currentSnake.drop(1).dropLast(1)
                snake.value = shortSnake
                message.value = "Zła litera! Wąż się skurczył."
            } else {
                // A one-cell snake cannot shrink further, so a wrong letter costs a life instead.
                setLives(lives, readLives(lives) - 1)
                if (readLives(lives) <= 0) {
                    setGameOver(gameOver, true)
                    message.value = "Koniec gry! Punkty: ${readScore(score)}"
                    return
                }
                message.value = "Straciłeś życie! Pozostało: ${readLives(lives)}"
                val resetSnake = listOf(Pos(4, 4), Pos(4, 3), Pos(4, 2))
                snake.value = resetSnake
                direction.value = Direction.RIGHT
            }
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
                // The replacement distractor never equals the next needed letter, so it cannot be
                // mistaken for progress.
                val allLetters = "ABCDEFGHIJKLMNOPRSTUWYZ".filter { it != nextChar }
                val p = emptyCells.random()
                readGrid(grid)[p.row][p.col] = allLetters.random()
            }
        }
    } else {
        val newSnake = listOf(newHead) + readSnakePos(snake).dropLast(1)
        snake.value = newSnake
    }
}

private const val GRID_SIZE = 8
