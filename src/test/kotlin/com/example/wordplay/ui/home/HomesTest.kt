/*
 * Logs in as each kind of user, opens that user's home screen through authAndHomeRoutes and clicks
 * its entries one by one. opens clicks each entry, waits for the placeholder text of the expected
 * route, then pops back to the home. The parent test then logs out and checks with logsOut that
 * the session has ended.
 */
package com.example.wordplay.ui.home

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavHostController
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Each home's entries open the routes WordPlayApp.kt declares; the parent home's logout (through
 * HomeViewModel) ends the session and leaves only login. Teacher/child logout: InlineLogoutTest.
 */
@RunWith(RobolectricTestRunner::class)
class HomesTest {
    @get:Rule val rule = createComposeRule()

    /** Clicks each entry (a text, or a substring for the child tiles) and expects its route. */
    private fun opens(nav: NavHostController, entries: List<Pair<String, String>>, scroll: Boolean = false) {
        for ((entry, route) in entries) {
            // Scrolls the scrollable node until the entry is composed, since lower tiles may be
            // off screen.
            if (scroll) rule.onNode(hasScrollAction()).performScrollToNode(hasText(entry, substring = true))
            // Matched as a substring, so an entry is found inside a tile with more text.
            rule.onNodeWithText(entry, substring = true).performClick()
            // The placeholder destination shows its route as text, so finding it confirms the
            // navigation.
            rule.waitForText(route)
            // Pops on the idle UI thread to return to the home before the next entry.
            rule.runOnIdle { nav.popBackStack() }
        }
    }

    @Test
    fun teacherHome() {
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        val nav = rule.setNavContent("home_teacher") { authAndHomeRoutes(it) }
        opens(nav, listOf("📚 Moje klasy" to "classes", "👥 Przypisz klasy uczniom" to "select_user_for_assign/teacher"))
    }

    @Test
    fun adminHome() {
        // Logs in with the admin account instead of a newly created user.
        loginAs("admin", "admin")
        val nav = rule.setNavContent("home_admin") { authAndHomeRoutes(it) }
        opens(nav, listOf("📚 Wszystkie klasy" to "classes", "👥 Przypisz klasy użytkownikom" to "select_user_for_assign/admin"))
    }

    @Test
    fun parentHome() {
        loginAs(TestBackend.newUser("ROLE_PARENT", "PARENT"))
        val nav = rule.setNavContent("home_parent") { authAndHomeRoutes(it) }
        opens(
            nav, listOf(
                "👨‍👩‍👧 Moje dzieci" to "parent_children",
                "📈 Postępy dzieci" to "parent_progress_children",
                "📖 Nauka słówek" to "learning_classes/parent"
            )
        )
        // The logout button is clicked after the entries, while the parent home is on screen.
        rule.onNodeWithText("Wyloguj").performClick()
        rule.logsOut(nav)
    }

    @Test
    fun childHome() {
        loginAs(TestBackend.newUser("ROLE_USER", "CHILD"))
        val nav = rule.setNavContent("home_child") { authAndHomeRoutes(it) }
        opens(
            nav, listOf(
                "Moja nauka" to "learning_classes/child",
                "Ćwiczenie mowy" to "learning_classes/asr",
                "Ćwiczenie pisania" to "learning_classes/ocr",
                "Gry edukacyjne" to "child_games",
                "Moje postępy" to "child_stats",
                "WordPlay Journey" to "journey_select_class"
            ),
            scroll = true
        )
    }
}
