/*
 * Checks two hangman outcomes with words put in the game cache. In the first, the player clicks
 * only letters absent from the word; after each click the test waits for the computer's shown
 * guess to change and counts its hits, and the loss must come on the seventh hit. In the second, a
 * digit in the word is shown from the start, so guessing its two letters wins.
 */
package com.example.wordplay.ui.games.hangman

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.composable
import com.example.wordplay.hasText
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.games.advanceUntil
import com.example.wordplay.ui.games.ClearGameCache
import com.example.wordplay.ui.games.prepareGame
import com.example.wordplay.ui.games.seedClass
import com.example.wordplay.waitForText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class HangmanScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val cache = ClearGameCache()

    /**
     * Reads the first node containing "Komputer: ", takes the last character of its first text and
     * lowercases it: "Komputer: G" gives 'g'. Returns null while no such node exists.
     */
    private fun lastComputerGuess(): Char? = rule.onAllNodesWithText("Komputer: ", substring = true)
        .fetchSemanticsNodes().firstOrNull()
        ?.config?.get(SemanticsProperties.Text)?.first()?.text?.last()?.lowercaseChar()

    /** The player only misses; the computer's seventh hit cuts the tree before it knows the whole word. */
    @Test
    fun computerWinsOnItsSeventhHitWhileThePlayerMissesFreely() {
        val word = "grzechotnik" // 11 distinct letters
        val classId = seedClass(listOf(word to "rattlesnake"))
        prepareGame("4", classId)
        rule.setNavContent("game") { composable("game") { HangmanScreen({}, {}, "4", classId) } }
        rule.waitForText("Q")
        rule.onNodeWithText("Podpowiedź: rattlesnake").assertExists()

        var hits = 0
        // None of these 24 letters occurs in the word, so every click by the player is a miss.
        for (letter in "qwyupasdfjlxvbmąćęłńóśźż") {
            if (rule.hasText("Przegrana")) break
            val before = lastComputerGuess()
            rule.onNodeWithText(letter.uppercase()).performClick()
            // Pairs each click with one computer turn by waiting until its shown guess changes.
            rule.advanceUntil { lastComputerGuess() != before }
            // Counts the computer's guesses that are in the word; before the seventh hit the game
            // must not yet be lost.
            if (lastComputerGuess()!! in word) hits++
            if (hits < 7) assertFalse(rule.hasText("Przegrana"))
        }
        rule.waitForText("Przegrana")
        // Seven hits against eleven distinct letters: the computer wins before it has found the
        // whole word.
        assertEquals(7, hits)
        rule.onNodeWithText("Komputer ściął drzewo! Słowo: $word").assertExists()
        rule.onNodeWithText("Zagraj ponownie").assertExists()
    }

    /** A digit the keyboard lacks is shown from the start, so guessing the letters wins the round. */
    @Test
    fun aDigitInTheNameIsShownSoGuessingTheLettersWins() {
        // "ko2" has two keyboard letters and one digit.
        val classId = seedClass(listOf("ko2" to "co2"))
        prepareGame("4", classId)
        rule.setNavContent("game") { composable("game") { HangmanScreen({}, {}, "4", classId) } }
        rule.waitForText("Q")
        rule.onNodeWithText("K").performClick()
        // Waits for the computer's first guess before the second click.
        rule.advanceUntil { lastComputerGuess() != null }
        rule.onNodeWithText("O").performClick()
        // K and O together with the shown digit complete the word.
        rule.waitForText("Wygrana!")
    }
}
