/*
 * Drives the settings screen opened from the child home: values are seeded in SettingsRepository,
 * engines are changed by taps, the ASR threshold slider is set through its semantics action, and
 * the screen is left and reopened. The reopened screen and the stored UserSettings must both show
 * the changes, while untouched fields keep their seeded values.
 */
package com.example.wordplay.settings

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.home.authAndHomeRoutes
import com.example.wordplay.waitForText
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSettingsTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun changedSettingsAreSavedAndShownWhenReopened() {
        val repo = SettingsRepository(ApplicationProvider.getApplicationContext())
        // Both ASR rows start as gcp and both OCR rows as gcv, so onFirst picks the first row; the
        // final checks that asrPl became whisper and ocrEn stayed gcv require that row to be the
        // Polish one.
        runBlocking {
            repo.setASRPl("gcp")
            repo.setASREn("gcp")
            repo.setOCRPl("gcv")
            repo.setOCREn("gcv")
            repo.setPassThreshold(70f)
        }
        rule.setNavContent("home_child") { authAndHomeRoutes(it) }
        rule.onNodeWithContentDescription("Ustawienia").performClick()
        rule.waitForText("🎙️ ASR – rozpoznawanie mowy")

        rule.onAllNodesWithText("gcp").onFirst().performClick()
        rule.onNodeWithText("whisper").performClick()
        // Scrolls the scrollable container until the OCR row is reached, so its node can be
        // tapped.
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("gcv"))
        rule.onAllNodesWithText("gcv").onFirst().performClick()
        rule.onNodeWithText("tesseract").performClick()
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("ASR: 70%"))
        // The first node with a SetProgress action is taken as the ASR slider and set to 100
        // without dragging.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).onFirst()
            .performSemanticsAction(SemanticsActions.SetProgress) { it(100f) }
        rule.waitForText("ASR: 100%")
        // After the choice, tesseract must appear on exactly one node.
        rule.onAllNodesWithText("tesseract").assertCountEquals(1)

        // The screen is left and opened again, so the values below are shown by a fresh visit.
        rule.onNodeWithContentDescription("Wstecz").performClick()
        rule.onNodeWithContentDescription("Ustawienia").performClick()
        rule.waitForText("whisper")
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("tesseract"))
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("ASR: 100%"))
        val saved = runBlocking { repo.userSettings.first() }
        assertEquals("tesseract" to 100f, saved.ocrPl to saved.pass_threshold)
        assertEquals("gcv" to "whisper", saved.ocrEn to saved.asrPl)
    }
}
