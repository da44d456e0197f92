/*
 * Tests tic-tac-toe whose cells are won through picture quizzes, using seeded words with pictures.
 * Three screen tests find buttons by reading order: buttonsTopDown sorts the clickable nodes so
 * that positions 0–2 are the top bar, 3–11 the cells and 12 onwards the quiz pictures; those
 * positions index into a new onAllNodes query. A fourth test drives TicTacToeViewModel directly
 * and idles the main looper to let the computer's reply run.
 */
package com.example.wordplay.ui.games.tictactoe

import android.os.Looper
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.composable
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.TestBackend
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.hasText
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.games.advanceUntil
import com.example.wordplay.ui.games.ClearGameCache
import com.example.wordplay.ui.games.prepareGame
import com.example.wordplay.ui.games.seedClass
import com.example.wordplay.waitForText
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class TicTacToeScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val cache = ClearGameCache()

    /**
     * Returns indices into the fetched clickable nodes sorted by top and then left. They are
     * reused against a new query, which assumes that query returns nodes in the same order.
     */
    private fun buttonsTopDown(): List<Int> {
        val nodes = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        return nodes.indices.sortedWith(compareBy({ nodes[it].boundsInRoot.top }, { nodes[it].boundsInRoot.left }))
    }

    private fun over() = rule.hasText("Computer won") || rule.hasText("Player won") || rule.hasText("Draw")

    /** Playing the first free cell against the engine at full difficulty loses, whatever the quiz answers. */
    @Test
    fun theEngineAtFullDifficultyBeatsAPlayerWhoTakesTheFirstFreeCell() {
        val words = listOf("kot" to "cat", "pies" to "dog", "dom" to "house", "okno" to "window", "woda" to "water")
        // Pictures are required; fewer than four of them leads to the "min. 4" error seen below.
        val classId = seedClass(words, pictures = true)
        prepareGame("2", classId)
        rule.setNavContent("game") { composable("game") { TicTacToeScreen({}, {}, "2", classId) } }
        rule.waitForText("Play in progress")
        Thread.sleep(1_000) // the words come from the cache on another thread; a pick before that ends the quiz
        rule.waitForIdle()

        var turns = 0
        // At most 40 turns; each takes the first enabled cell and always picks the first picture,
        // right or wrong.
        while (!over() && turns++ < 40) {
            // top to bottom: the three top-bar buttons, the nine cells, then the four quiz pictures
            val cells = buttonsTopDown().drop(3).take(9)
            val free = cells.first { SemanticsProperties.Disabled !in rule.onAllNodes(hasClickAction())[it].fetchSemanticsNode().config }
            rule.onAllNodes(hasClickAction())[free].performClick()
            rule.waitForText("Kliknij obrazek dla:", substring = true)
            // Position 12 is the first quiz picture, after three bar buttons and nine cells.
            rule.onAllNodes(hasClickAction())[buttonsTopDown()[12]].performClick()
            // Waits until "Komputer myśli..." is gone, so the next scan sees the computer's move.
            rule.advanceUntil { !rule.hasText("Komputer myśli...") }
        }
        rule.waitForText("Computer won")
    }

    /**
     * Word list shared by the three tests below.
     */
    private val words = listOf("kot" to "cat", "pies" to "dog", "dom" to "house", "okno" to "window", "woda" to "water")

    /**
     * n is a cell from 0 to 8 in reading order; it is offset past the three top-bar buttons.
     */
    private fun cellEnabled(n: Int) =
        SemanticsProperties.Disabled !in rule.onAllNodes(hasClickAction())[buttonsTopDown()[3 + n]].fetchSemanticsNode().config

    /** A picked picture closes the quiz; a wrongly answered cell cannot be tried again. */
    @Test
    fun aPickClosesTheQuizAndLeavesThatCellClosed() {
        val classId = seedClass(words, pictures = true)
        prepareGame("2", classId)
        rule.setNavContent("game") { composable("game") { TicTacToeScreen({}, {}, "2", classId) } }
        rule.waitForText("Play in progress")
        Thread.sleep(1_000)
        rule.waitForIdle()
        // Opens a quiz for the top-left cell.
        rule.onAllNodes(hasClickAction())[buttonsTopDown()[3]].performClick()
        rule.waitForText("Kliknij obrazek dla:", substring = true)
        rule.onAllNodes(hasClickAction())[buttonsTopDown()[12]].performClick()
        rule.waitForText("Wybierz kratkę na planszy, aby wylosować quiz.")
        // The top-left cell stays disabled after the quiz closes.
        assertTrue(!cellEnabled(0))
    }

    /** A tap before the words are cached shows the error; once they are, a tap starts a quiz. */
    @Test
    fun aQuizStartsOnceTheWordsArriveAfterAnEarlyTap() {
        // No prepareGame before the screen, so the first tap finds no words.
        val classId = seedClass(words, pictures = true)
        rule.setNavContent("game") { composable("game") { TicTacToeScreen({}, {}, "2", classId) } }
        rule.waitForText("Play in progress")
        rule.onAllNodes(hasClickAction())[buttonsTopDown()[3]].performClick()
        rule.waitForText("Za mało fiszek z obrazkami (min. 4).")
        // The game is prepared only after the error, then the same cell is tapped again.
        prepareGame("2", classId)
        Thread.sleep(1_000)
        rule.waitForIdle()
        rule.onAllNodes(hasClickAction())[buttonsTopDown()[3]].performClick()
        rule.waitForText("Kliknij obrazek dla:", substring = true)
    }

    /** A blocked cell stays blocked after the computer's reply; a reset drops a reply still pending. */
    @Test
    fun blockedCellsOutliveTheComputersReplyAndAResetDropsAPendingReply() {
        TestBackend.server
        val dao = GameDatabase.getInstance(ApplicationProvider.getApplicationContext()).gameWordDao()
        // A view model without a screen, for game "2" and class 1; its state is read from
        // ui.value.
        val vm = TicTacToeViewModel(GameWordsRepository(ApiHolder.api, dao), "2", 1L)
        // Cell 0 is answered wrongly, cell 4 correctly.
        vm.onCellPickedForQuiz(0); vm.onQuizWrong()
        vm.onCellPickedForQuiz(4); vm.onQuizCorrect(9)
        // Runs two seconds of main-looper time so the computer's pending reply is carried out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // Only two marks: the player's on cell 4 and the computer's reply; cell 0 stays empty.
        assertEquals(2, vm.ui.value.board.count { it != 0 })
        assertTrue(vm.ui.value.blockedCells[0])

        // Answers the first empty cell after 0 correctly, then resets before the looper runs the
        // reply.
        vm.onCellPickedForQuiz((1..8).first { vm.ui.value.board[it] == 0 }); vm.onQuizCorrect(9)
        vm.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        // After idling, the board is still empty, so the reply pending at reset was never applied.
        assertEquals(0, vm.ui.value.board.count { it != 0 })
    }
}
