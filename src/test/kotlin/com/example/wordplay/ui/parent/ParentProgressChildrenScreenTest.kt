package com.example.wordplay.ui.parent

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.stats.seedStats
import com.example.wordplay.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ParentChildStatsScreen
import unnamed.ParentProgressChildrenScreen

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class ParentProgressChildrenScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun theParentPicksAChildAndReadsItsStatsDownToTheFlashcard() {
        val seed = seedStats()
        loginAs(seed.parent)
        rule.setNavContent("parent_progress_children") { nav ->
            composable("parent_progress_children") { ParentProgressChildrenScreen(ApiHolder.api, nav) }
            composable(
                "parent_child_stats/{childId}/{childName}",
                arguments = listOf(
                    navArgument("childId") { type = NavType.LongType },
                    navArgument("childName") { type = NavType.StringType }
                )
            ) { ParentChildStatsScreen(ApiHolder.api, nav) }
        }
        val name = "Kid " + seed.child.removePrefix("kid")
        rule.waitForText(name)
        rule.onNodeWithText("Wybierz dziecko").assertExists()
        rule.onNodeWithText(name).performClick()
        rule.waitForText("Postępy: $name")
        rule.waitForText(seed.className)

        rule.onNodeWithText("Sprawne Oko").performClick()
        rule.waitForText(seed.className)
        rule.onNodeWithText("🇺🇸 ➜ 🇵🇱").performClick()
        rule.waitForText(seed.className)
        rule.onNodeWithText(seed.className).performClick()
        rule.waitForText("👁️ Sprawne Oko: 66", substring = true)
        rule.onNodeWithText(seed.lessonName).performClick()
        rule.waitForText("📊 Wynik z ostatniej powtórki: 67%")

        rule.onNodeWithContentDescription("Wstecz").performClick()
        rule.waitForText("📚 Klasa: ${seed.className}")
    }
}
