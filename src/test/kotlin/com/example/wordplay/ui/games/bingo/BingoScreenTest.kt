/*
 * Plays Bingo with six seeded words inside a real ComponentActivity, so the speech-recognition
 * launch can be caught and answered through Robolectric shadows. Pressing BINGO starts an activity
 * for result; the test answers it with "Bingo" as the recognized text, expects the early-bingo
 * penalty and dismisses it. It then keeps drawing letters until the game ends and checks that the
 * computer won.
 */
package com.example.wordplay.ui.games.bingo

import android.app.Activity
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.composable
import com.example.wordplay.hasText
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.games.advance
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
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class BingoScreenTest {
    /**
     * An activity-backed rule is needed because the test reads rule.activity to inspect and answer
     * the started activity.
     */
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @get:Rule
    val cache = ClearGameCache()

    /** A spoken BINGO before the words are marked costs points; drawing on, the computer's board fills first. */
    @Test
    fun earlySpokenBingoIsRefusedAndTheComputerWinsByDrawing() {
        val words = listOf("kot" to "cat", "pies" to "dog", "dom" to "house", "okno" to "window",
            "woda" to "water", "lampa" to "lamp")
        // Order matters: the class is seeded, the game prepared for it, and only then is the
        // screen shown.
        val classId = seedClass(words)
        prepareGame("6", classId)
        rule.setNavContent("game") { composable("game") { BingoScreen({}, {}, "6", classId) } }
        rule.waitForText("🎲 Losuj literę")

        rule.onNodeWithText("BINGO!").performClick()
        // Takes the next activity started for result; it must carry the speech-recognition action.
        val asked = shadowOf(rule.activity).nextStartedActivityForResult
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.action)
        // Answers as a recognizer would: RESULT_OK with EXTRA_RESULTS holding "Bingo".
        shadowOf(rule.activity).receiveResult(asked.intent, Activity.RESULT_OK,
            Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, arrayListOf("Bingo")))
        rule.waitForText("Jeszcze nie wszystkie słowa zaznaczone! (-10 pkt)")
        rule.onNodeWithText("OK").performClick()

        var draws = 0
        // draws is compared before it is incremented, so at most 400 draws are made, each followed
        // by an advance of 400.
        while (!rule.hasText("Koniec gry!") && draws++ < 400) {
            rule.onNodeWithText("🎲 Losuj literę").performClick()
            rule.advance(400)
        }
        // If the loop ran out without "Koniec gry!", this assertion fails.
        assertTrue(rule.hasText("Komputer wygrywa! BINGO!", substring = true))
    }
}
