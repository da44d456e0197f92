package com.example.wordplay.ui.games.tictactoe

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.composable
import com.example.wordplay.hasText
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.games.advanceUntil
import com.example.wordplay.ui.games.ClearGameCache
import com.example.wordplay.ui.games.prepareGame
import com.example.wordplay.ui.games.seedClass
import com.example.wordplay.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class TicTacToeScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val cache = ClearGameCache()

    private fun buttonsTopDown(): List<Int> {
        val nodes = rule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
        return nodes.indices.sortedWith(compareBy({ nodes[it].boundsInRoot.top }, { nodes[it].boundsInRoot.left }))
    }

    private fun over() = rule.hasText("Computer won") || rule.hasText("Player won") || rule.hasText("Draw")

    /** Playing the first free cell against the engine at full difficulty loses, whatever the quiz answers. */
    @Test
    fun theEngineAtFullDifficultyBeatsAPlayerWhoTakesTheFirstFreeCell() {
        val words = listOf("kot" to "cat", "pies" to "dog", "dom" to "house", "okno" to "window", "woda" to "water")
        val classId = seedClass(words, pictures = true)
        prepareGame("2", classId)
        rule.setNavContent("game") { composable("game") { TicTacToeScreen({}, {}, "2", classId) } }
        rule.waitForText("Play in progress")
        Thread.sleep(1_000) // the words come from the cache on another thread; a pick before that ends the quiz
        rule.waitForIdle()

        var turns = 0
        while (!over() && turns++ < 40) {
            // top to bottom: the three top-bar buttons, the nine cells, then the four quiz pictures
            val cells = buttonsTopDown().drop(3).take(9)
            val free = cells.first { SemanticsProperties.Disabled !in rule.onAllNodes(hasClickAction())[it].fetchSemanticsNode().config }
            rule.onAllNodes(hasClickAction())[free].performClick()
            rule.waitForText("Kliknij obrazek dla:", substring = true)
            rule.onAllNodes(hasClickAction())[buttonsTopDown()[12]].performClick()
            rule.advanceUntil { !rule.hasText("Komputer myśli...") }
        }
        rule.waitForText("Computer won")
    }
}
