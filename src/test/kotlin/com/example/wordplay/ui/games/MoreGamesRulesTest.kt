/*
 * Checks the rules of two games without any screen. The snake test calls moveSnake directly on
 * hand-built state holders and an 8×8 letter grid, one step at a time. It checks eating the next
 * letter, shrinking on a wrong one, wrapping at the edge and losing the last life. The wheel test
 * builds WheelOfFortuneViewModel over a cache seeded with six words and spins until every sector
 * type, and a bankrupt with points, has been seen. It then checks that a reset during the
 * computer's turn leaves the new game alone, idling the main looper to run the view model's
 * delayed work.
 */
package com.example.wordplay.ui.games

import android.os.Looper
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.TestBackend
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.ui.games.snake.Direction
import com.example.wordplay.ui.games.snake.Pos
import com.example.wordplay.ui.games.snake.SnakeMode
import com.example.wordplay.ui.games.snake.moveSnake
import com.example.wordplay.ui.games.wheeloffortune.WheelOfFortuneViewModel
import com.example.wordplay.ui.games.wheeloffortune.WheelSectorType
import com.example.wordplay.ui.games.wheeloffortune.WheelTurn
import java.time.Duration
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreGamesRulesTest {

    @Test
    fun snakeGrowsOnTheNextLetterShrinksOnAWrongOneWrapsAtTheEdgeAndDiesOnItsBody() {
        // An 8 by 8 grid of spaces, indexed grid[row][column], matching Pos(row, column).
        fun blank() = Array(8) { Array<Char?>(8) { ' ' } }
        // K sits just right of the head and Z one cell further, both in row 4.
        val grid = mutableStateOf(blank().also { it[4][5] = 'K'; it[4][6] = 'Z' })
        // Head first: the snake lies in row 4, columns 4 down to 2, facing right.
        val snake = mutableStateOf(listOf(Pos(4, 4), Pos(4, 3), Pos(4, 2)))
        val direction = mutableStateOf(Direction.RIGHT)
        val lives = mutableStateOf(3)
        val message = mutableStateOf("")
        val eaten = mutableStateOf("")
        val score = mutableStateOf(0)
        val gameOver = mutableStateOf(false)
        // Each call makes one step. The word state holds "kot" and the mode is EN_TO_PL, and the
        // unconfined scope runs any launched work at once.
        fun move() = moveSnake(
            CoroutineScope(Dispatchers.Unconfined), gameOver, mutableStateOf(true), snake, direction, lives,
            message, mutableStateOf("kot"), eaten, grid, score, mutableStateOf(0),
            mutableStateOf(emptyList<GameWordEntity>()), mutableStateOf<GameWordEntity?>(null),
            mutableStateOf(SnakeMode.EN_TO_PL)
        )

        move()                                                   // K is the next letter of KOT
        assertEquals("K", eaten.value)
        // A correct letter adds 5 points and grows the snake: the head reaches (4,5) and the old
        // tail (4,2) stays.
        assertEquals(5, score.value)
        assertEquals(listOf(Pos(4, 5), Pos(4, 4), Pos(4, 3), Pos(4, 2)), snake.value)
        assertTrue("the next letter is put on the board", grid.value.any { row -> 'O' in row })

        // The grid may have been redrawn after the K was eaten, so Z is placed again right of the
        // new head.
        grid.value[4][6] = 'Z'
        move()                                                   // Z is not O: the tail goes
        // A wrong letter takes the length from 4 to 3 and leaves the score at 5.
        assertEquals(listOf(Pos(4, 6), Pos(4, 4), Pos(4, 3)), snake.value)
        assertEquals("Zła litera! Wąż się skurczył.", message.value)
        assertEquals(5, score.value)

        // An empty grid means nothing is eaten: the head goes from column 6 to 7, then wraps to 0,
        // and lives stay at 3.
        grid.value = blank()
        move(); move()                                           // column 7, then round to column 0
        assertEquals(Pos(4, 0), snake.value.first())
        assertEquals(3, lives.value)

        lives.value = 1
        // A U-shaped body with (5,4) directly below the head at (4,4), so moving down runs into
        // the body.
        snake.value = listOf(Pos(4, 4), Pos(4, 5), Pos(5, 5), Pos(5, 4), Pos(5, 3))
        direction.value = Direction.DOWN
        move()                                                   // into its own body on the last life
        assertTrue(gameOver.value)
        // Hitting the body on the last life drops lives to 0 and ends the game.
        assertEquals(0, lives.value)
        assertEquals("Koniec gry!", message.value)
    }

    @Test
    fun wheelSectorsBankruptStopMultiplyHalveShortenOrAskAWord() {
        TestBackend.server
        val classId = seedWords(
            "3", "kot" to "cat", "pies" to "dog", "dom" to "house", "las" to "forest", "ryba" to "fish", "koń" to "horse"
        )
        val dao = GameDatabase.getInstance(ApplicationProvider.getApplicationContext()).gameWordDao()
        // The view model reads the words for game "3" and this class from the cache through the
        // repository.
        val vm = WheelOfFortuneViewModel(GameWordsRepository(ApiHolder.api, dao), "3", classId)
        // Polls up to 500 times, idling the main looper and sleeping 10 ms, until the sectors are
        // built and all six words are loaded; later passes do nothing.
        repeat(500) {
            if (vm.ui.value.sectors.isEmpty() || vm.words.value.size < 6) {
                shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10)
            }
        }
        assertEquals(11, vm.ui.value.sectors.size)

        val seen = mutableSetOf<WheelSectorType>()
        var bankruptWithPoints = false
        var spins = 0
        // At most 3000 spins, until six sector types and a bankrupt that wiped a positive score
        // have been seen; if the cap is reached, the asserts after the loop fail.
        while ((seen.size < 6 || !bankruptWithPoints) && spins++ < 3000) {
            val before = vm.ui.value
            // Only the player's turn is spun here; any other turn is cleared with reset instead of
            // played out.
            if (before.currentTurn != WheelTurn.PLAYER) { vm.reset(); continue }
            vm.spinWheel()
            // spinWheel sets selectedSectorIndex, but the sector takes effect in
            // onSpinAnimationFinished, so before and after bracket its effect.
            val sector = vm.ui.value.sectors[vm.ui.value.selectedSectorIndex!!]
            vm.onSpinAnimationFinished()
            val after = vm.ui.value
            seen += sector.type
            when (sector.type) {
                WheelSectorType.BANKRUPT -> {
                    assertEquals(0, after.playerScore); assertEquals(WheelTurn.AI, after.currentTurn)
                    if (before.playerScore > 0) bankruptWithPoints = true
                }
                WheelSectorType.STOP -> {
                    assertEquals(before.playerScore, after.playerScore); assertEquals(WheelTurn.AI, after.currentTurn)
                }
                WheelSectorType.SCORE_X2 -> assertEquals(before.scoreMultiplier * 2f, after.scoreMultiplier)
                // Halving stops at 0.25: 0.5 becomes 0.25 and 0.25 stays 0.25.
                WheelSectorType.SCORE_HALF -> assertEquals(maxOf(0.25f, before.scoreMultiplier / 2f), after.scoreMultiplier)
                // Turn time halves but not below 5000 ms: 12000 becomes 6000 and 8000 becomes
                // 5000.
                WheelSectorType.TIME_HALF -> assertEquals(maxOf(5000L, before.turnTimeMs / 2), after.turnTimeMs)
                WheelSectorType.WORD -> {
                    assertTrue(after.quizVisible)
                    assertEquals(sector.word, after.activeWord)
                    assertEquals(4, after.quizOptions.size)
                    assertTrue(sector.word in after.quizOptions)
                    vm.onPlayerAnswer(sector.word!!)
                    // Points are the sector's value times the multiplier, rounded: 10 at ×2 gives
                    // 20, and 10 at ×0.25 gives 3, since roundToInt rounds 2.5 up.
                    val scored = (sector.points * after.scoreMultiplier).roundToInt()
                    assertEquals(before.playerScore + scored, vm.ui.value.playerScore)
                    // A correct answer keeps the turn with the player and resets the multiplier to
                    // 1.
                    assertEquals(WheelTurn.PLAYER, vm.ui.value.currentTurn)
                    assertEquals(1f, vm.ui.value.scoreMultiplier)
                }
            }
            // The three modifier sectors change neither the turn nor the score.
            if (sector.type in setOf(WheelSectorType.SCORE_X2, WheelSectorType.SCORE_HALF, WheelSectorType.TIME_HALF)) {
                assertEquals(WheelTurn.PLAYER, after.currentTurn)
                assertEquals(before.playerScore, after.playerScore)
            }
        }
        // Comparing with entries checks that every sector type occurred at least once.
        assertEquals(WheelSectorType.entries.toSet(), seen)
        assertTrue(bankruptWithPoints)

        // A reset while the computer waits to spin, then while it answers a word: its move does not reach the new game.
        for (waitFor in listOf("", "Komputer odpowiada...")) {
            var steps = 0
            // The first pass plays on until the computer has the turn. The second also waits for
            // the "Komputer odpowiada..." message.
            while (vm.ui.value.currentTurn == WheelTurn.PLAYER || waitFor != "" && vm.ui.value.message != waitFor) {
                check(steps++ < 3000)
                val s = vm.ui.value
                when {
                    // The player answers with an option other than the word, so the answer is
                    // wrong and the turn passes to the computer.
                    s.currentTurn == WheelTurn.PLAYER -> { vm.spinWheel(); vm.onSpinAnimationFinished(); vm.ui.value.activeWord?.let { w -> vm.onPlayerAnswer(vm.ui.value.quizOptions.first { it != w }) } }
                    s.spinInProgress -> vm.onSpinAnimationFinished()
                    else -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                }
            }
            vm.reset()
            // Idling 3 seconds gives any pending computer move time to run; the unchanged start
            // message and cleared flags show it did not reach the new game.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals("Gracz zaczyna. Zakręć kołem.", vm.ui.value.message)
            assertFalse(vm.ui.value.aiThinking || vm.ui.value.spinInProgress)
        }
    }
}
