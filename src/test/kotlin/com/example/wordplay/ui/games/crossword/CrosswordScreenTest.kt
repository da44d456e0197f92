/*
 * Plays the crossword with seven seeded words and answers every clue wrongly, so only the computer
 * can score. Each turn waits for the answer dialog to close, clicks clues until an answer field
 * opens, types a wrong word, expects the -5 message, then advances until the computer moves or the
 * game ends. At the end the computer must have won with the player at 0 points.
 */
package com.example.wordplay.ui.games.crossword

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.composable
import com.example.wordplay.hasText
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.games.advanceUntil
import com.example.wordplay.ui.games.ClearGameCache
import com.example.wordplay.ui.games.prepareGame
import com.example.wordplay.ui.games.seedClass
import com.example.wordplay.waitForText
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class CrosswordScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val cache = ClearGameCache()

    /** Every answer of the player is wrong, so the computer solves the whole grid and wins. */
    @Test
    fun wrongAnswersCostPointsAndTheComputerSolvesTheGridAndWins() {
        val words = listOf("kot" to "cat", "pies" to "dog", "okno" to "window", "woda" to "water",
            "lampa" to "lamp", "mleko" to "milk", "kolano" to "knee")
        val classId = seedClass(words)
        prepareGame("7", classId)
        rule.setNavContent("game") { composable("game") { CrosswordScreen({}, {}, "7", classId) } }
        // The clue list is ready once any text containing " liter" appears.
        rule.waitForText(" liter", substring = true)

        var turns = 0
        // At most 60 turns, each waiting for a shown end or for no "OK" button to remain.
        while (!rule.hasText("Koniec gry!") && turns++ < 60) {
            rule.waitUntil(10_000) { rule.hasText("Koniec gry!") || rule.onAllNodesWithText("OK").fetchSemanticsNodes().isEmpty() }
            val clues = rule.onAllNodesWithText(" liter", substring = true)
            // Clicks clues in order and stops as soon as an answer field or the end screen is
            // shown.
            for (i in clues.fetchSemanticsNodes().indices) {
                if (rule.hasText("Odpowiedź") || rule.hasText("Koniec gry!")) break
                clues[i].performClick()
            }
            // No clue opened an answer field this turn, so the loop starts over.
            if (!rule.hasText("Odpowiedź")) continue
            // "zzz" matches none of the seeded words, so every answer counts as wrong.
            rule.onNodeWithText("Odpowiedź").performTextInput("zzz")
            rule.onNodeWithText("OK").performClick()
            rule.waitForText("Źle! -5 pkt", substring = true)
            // Waits until the computer has acted or the game has ended before the next turn.
            rule.advanceUntil { rule.hasText("Koniec gry!") || rule.hasText("Komputer", substring = true) }
        }
        rule.waitForText("Koniec gry!")
        rule.onNodeWithText("Komputer wygrywa!\nGracz: 0 pkt", substring = true).assertExists()
        assertTrue(words.any { rule.hasText(it.first.uppercase()) })   // solved clues show their word
    }
}
