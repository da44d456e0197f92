package com.example.wordplay

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.test.ext.junit.rules.ActivityScenarioRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.ui.games.seedClass
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * MainActivity with the real NavHost: each role logs in through the form, reaches its home, opens
 * the screen behind each of its entries and, where the home offers it, logs out to a login screen
 * that is the only entry left (Back then finishes the activity).
 */
abstract class ThroughMainActivity {
    private val backend = TestBackend.server // before the rule: ApiHolder points at the stand-in

    abstract val rule: AndroidComposeTestRule<ActivityScenarioRule<MainActivity>, MainActivity>

    protected fun waitFor(text: String) = rule.waitForText(text, timeoutMs = 10_000)

    /**
     * Fields are found by their label text, so those labels must be visible while the fields are
     * empty.
     */
    protected fun logIn(user: String, password: String, home: String) {
        rule.onNodeWithText("Login").performTextInput(user)
        rule.onNodeWithText("Hasło").performTextInput(password)
        rule.onNodeWithText("Zaloguj").performClick()
        waitFor(home)
    }

    protected fun back(to: String) {
        // Back is sent on the UI thread, where the activity's OnBackPressedDispatcher runs.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        waitFor(to)
    }

    /** Clicks each entry of the home titled [home], expects the text its screen shows, goes back. */
    protected fun opens(home: String, vararg entries: Pair<String, String>, scroll: Boolean = false) {
        for ((entry, text) in entries) {
            // Entries below the fold need scrolling into view before they can be clicked.
            if (scroll) rule.onNode(hasScrollAction()).performScrollToNode(hasText(entry, substring = true))
            rule.onNodeWithText(entry, substring = true).performClick()
            waitFor(text)
            back(home)
        }
    }

    /** After the logout click: login shows, the session is over, and Back leaves the app. */
    protected fun loggedOut() {
        waitFor("Nie pamiętasz hasła?")
        // A 401 on an authenticated call shows the session ended on the API client, not only in
        // the UI.
        assertEquals(401, runBlocking { ApiHolder.api.getClasses().code() })
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        // With login the only entry left, Back finishes the activity instead of returning to a
        // home.
        assertTrue(rule.activity.isFinishing)
    }

}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : ThroughMainActivity() {
    // The teacher home logs out from rememberCoroutineScope: a standard dispatcher resumes it on
    // the UI thread, as the app's own does, not on OkHttp's.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule override val rule = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())

    @Test
    fun admin() {
        logIn("admin", "admin", "Panel administratora")
        opens(
            "Panel administratora",
            "📚 Wszystkie klasy" to "Your Classes",
            "👥 Przypisz klasy użytkownikom" to "Przypisz klasy"
        )
        rule.onNodeWithText("Wyloguj").performClick()
        loggedOut()
    }

    @Test
    fun teacher() {
        // Each run registers a fresh account, so tests never share a user.
        logIn(TestBackend.newUser("ROLE_TEACHER"), TestBackend.PASSWORD, "Panel nauczyciela")
        opens(
            "Panel nauczyciela",
            "📚 Moje klasy" to "Your Classes",
            "👥 Przypisz klasy uczniom" to "Przypisz klasy"
        )
        rule.onNodeWithText("Wyloguj").performClick()
        loggedOut()
    }

    @Test
    fun parent() {
        // A new parent has no classes, so the learning entry is expected to show its empty-list
        // text.
        logIn(TestBackend.newUser("ROLE_PARENT", "PARENT"), TestBackend.PASSWORD, "Panel rodzica")
        opens(
            "Panel rodzica",
            "👨‍👩‍👧 Moje dzieci" to "Moje dzieci",
            "📈 Postępy dzieci" to "Postępy dzieci",
            "📖 Nauka słówek" to "🔍 Brak klas do nauki."
        )
        rule.onNodeWithText("Wyloguj").performClick()
        loggedOut()
    }

    @Test
    fun user() {
        logIn(TestBackend.newUser("ROLE_USER"), TestBackend.PASSWORD, "Witaj w aplikacji!")
        // For this role only leaving the login form is checked; no entries or logout are
        // exercised.
        assertTrue(!rule.hasText("Zaloguj"))
    }
}

/**
 * The child's home never idles under a standard test dispatcher, so it runs under the default one;
 * its logout (rememberCoroutineScope, resumed on OkHttp's thread there) is left to InlineLogoutTest.
 */
@RunWith(RobolectricTestRunner::class)
class MainActivityChildTest : ThroughMainActivity() {
    @get:Rule override val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun child() {
        val child = TestBackend.newUser("ROLE_USER", "CHILD")
        // nanoTime makes the class name unique, so waiting for it cannot match a class left by
        // another run.
        val className = "Klasa ${System.nanoTime()}"
        val classId = seedClass(listOf("kot" to "cat"), name = className)
        runBlocking {
            val api = ApiHolder.api
            // single fails unless exactly one child has this username, and !! fails on a null body
            // or id.
            api.addUserToClass(classId, api.getChildrenUsers().body()!!.single { it.username == child }.id!!)
        }
        val home = "🌟 Panel ucznia 🌟"
        logIn(child, TestBackend.PASSWORD, home)
        opens(
            home,
            "Moja nauka" to className,
            "Moje postępy" to "📊 Statystyki — wybierz klasę",
            "WordPlay Journey" to "🌟 Wybierz swoją postać!",
            scroll = true
        )
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Gry edukacyjne", substring = true))
        rule.onNodeWithText("Gry edukacyjne", substring = true).performClick()
        waitFor("TicTacToe")
        rule.onNode(hasScrollAction()).performScrollToNode(hasText("Auction"))
        rule.onNodeWithText("Auction").performClick()
        waitFor(className)
        rule.onNodeWithText(className).performClick()
        waitFor("Licytacja")
        // Back walks the game screens in reverse: auction, class choice, games list, then home.
        back("Choose Your Class")
        back("Gry edukacyjne")
        back(home)
        // The settings entry on the child home is found by its icon's content description, not by
        // text.
        rule.onNodeWithContentDescription("Ustawienia").performClick()
        waitFor("Ustawienia")
        back(home)
    }
}
