/*
 * Plays memory with seven seeded words, of which twelve cards (six pairs) are dealt. On each of
 * its turns the player flips the first face-down card, and the test advances the clock between
 * clicks. At the end it parses both totals and checks they sum to 60 and that one of the three
 * results is shown.
 */
package com.example.wordplay.ui.games.memory

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.composable
import com.example.wordplay.hasText
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.games.advance
import com.example.wordplay.ui.games.advanceUntil
import com.example.wordplay.ui.games.ClearGameCache
import com.example.wordplay.ui.games.prepareGame
import com.example.wordplay.ui.games.seedClass
import com.example.wordplay.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class MemoryScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val cache = ClearGameCache()

    /** The player turns two cards each turn; every one of the six pairs is won by one side. */
    @Test
    fun gameEndsWhenAllSixPairsAreMatchedAndEachPairScoresOnce() {
        val words = listOf("kot" to "cat", "pies" to "dog", "dom" to "house", "okno" to "window",
            "drzewo" to "tree", "woda" to "water", "słońce" to "sun")
        val classId = seedClass(words)
        prepareGame("5", classId)
        rule.setNavContent("game") { composable("game") { MemoryScreen({}, {}, "5", classId) } }
        rule.waitForText("Twoja tura - odkryj 2 karty")
        // Face-down cards are the nodes described "WordPlay"; twelve of them mean six pairs.
        assertEquals(12, rule.onAllNodesWithContentDescription("WordPlay").fetchSemanticsNodes().size)

        var clicks = 0
        // At most 600 clicks guard against a game that never ends.
        while (!rule.hasText("Koniec gry!") && clicks++ < 600) {
            // Waits for the player's turn or the end before each flip.
            rule.advanceUntil { rule.hasText("Twoja tura - odkryj 2 karty") || rule.hasText("Koniec gry!") }
            val backs = rule.onAllNodesWithContentDescription("WordPlay")
            // After one flip, the first remaining face-down card is the next unflipped one, so two
            // passes turn two different cards.
            if (!rule.hasText("Koniec gry!") && backs.fetchSemanticsNodes().isNotEmpty()) backs[0].performClick()
            rule.advance(300)
        }
        // The result is the one node whose text holds both "Gracz:" and "Komputer:".
        val result = rule.onAllNodesWithText("Gracz:", substring = true).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].first().text }.single { it.contains("Komputer:") }
        val (player, computer) = Regex("""Gracz: (\d+) pkt\nKomputer: (\d+) pkt""").find(result)!!.destructured
        // Six pairs adding to 60 is consistent with 10 points a pair and no pair scoring twice.
        assertEquals(60, player.toInt() + computer.toInt())
        assertTrue(result.startsWith("Wygrałeś!") || result.startsWith("Komputer wygrał!") || result.startsWith("Remis!"))
        rule.onNodeWithText("Zagraj ponownie").assertExists()
    }
}
