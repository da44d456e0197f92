package com.example.wordplay.ui.stats

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.compose.composable
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import unnamed.ChildStatsScreen

@RunWith(RobolectricTestRunner::class)
class ChildStatsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private fun open(): StatsSeed {
        val seed = seedStats()
        loginAs(seed.child, seed.childPassword)
        rule.setNavContent("child_stats") { nav -> composable("child_stats") { ChildStatsScreen(ApiHolder.api, nav) } }
        rule.waitForText(seed.className)
        return seed
    }

    @Test
    fun theChildDrillsDownToAFlashcardAndBackUp() {
        val seed = open()
        rule.onNodeWithText(seed.className).performClick()
        rule.waitForText("🎤 Pamięć Mówienia: 100", substring = true)
        rule.onNodeWithText("👁️ Sprawne Oko: —").assertExists()
        rule.onNodeWithText(seed.lessonName).performClick()
        rule.waitForText("cat")
        rule.onNodeWithText("kot").assertExists()
        rule.onNodeWithText("📊 Wynik z ostatniej powtórki: 100%").assertExists()

        rule.onNodeWithContentDescription("Wstecz").performClick()
        rule.waitForText("📚 Klasa: ${seed.className}")
        rule.onNodeWithContentDescription("Wstecz").performClick()
        rule.waitForText("📊 Statystyki — wybierz klasę")
        rule.onNodeWithText(seed.className).assertExists()
    }

    /** OCR stats ask for PL_EN / EN_PL: the answer written in English counts only for EN→PL. */
    @Test
    fun theDirectionDecidesWhichOcrAnswersAreShown() {
        val seed = open()
        rule.onNodeWithText("Sprawne Oko").performClick()
        rule.waitForText(seed.className)
        rule.onNodeWithText(seed.className).performClick()
        rule.waitForText(seed.lessonName)
        rule.onNodeWithText("👁️ Sprawne Oko: —").assertExists()
        rule.onNodeWithText("🎤 Pamięć Mówienia: —").assertExists()

        rule.onNodeWithText("🇺🇸 ➜ 🇵🇱").performClick()
        rule.waitForText(seed.className)
        rule.onNodeWithText(seed.className).performClick()
        rule.waitForText("👁️ Sprawne Oko: 66", substring = true)
        rule.onNodeWithText(seed.lessonName).performClick()
        rule.waitForText("📊 Wynik z ostatniej powtórki: 67%")
    }

    /** Robolectric plays no sound; the recording must still be fetched into the cache. */
    @Test
    fun playingARecordedAnswerFetchesItIntoTheCache() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(100, 0) }
        val seed = open()
        rule.onNodeWithText(seed.className).performClick()
        rule.waitForText(seed.lessonName)
        rule.onNodeWithText(seed.lessonName).performClick()
        rule.waitForText("cat")
        rule.onNodeWithContentDescription("Odsłuch").performClick()
        val cache = RuntimeEnvironment.getApplication().cacheDir
        rule.waitUntil(10_000) { // fails by timeout
            cache.listFiles { f -> f.name.startsWith("fiszka_${seed.fiszkaId}_") }.orEmpty()
                .any { it.readText() == "nagranie" }
        }
    }
}
