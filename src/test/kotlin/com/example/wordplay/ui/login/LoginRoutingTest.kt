/*
 * Runs the login form once per parameter row and checks that each role and account type lands on
 * its own home route with its own heading, and that the login screen is gone from the back stack.
 */
package com.example.wordplay.ui.login

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.wordplay.TestBackend
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.home.authAndHomeRoutes
import com.example.wordplay.ui.home.waitForRoute
import com.example.wordplay.waitForText
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner

/** Logging in through the form lands each kind of account on its own home, with login gone. */
@RunWith(ParameterizedRobolectricTestRunner::class)
class LoginRoutingTest(
    private val role: String?,
    private val accountType: String?,
    private val home: String,
    private val shown: String
) {
    companion object {
        /**
         * Each row holds role, account type, expected route and expected heading, and the route
         * names the test case; a null role stands for the built-in admin account instead of a new
         * user.
         */
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{2}")
        fun cases() = listOf(
            arrayOf(null, null, "home_admin", "Panel administratora"),
            arrayOf("ROLE_TEACHER", null, "home_teacher", "Panel nauczyciela"),
            arrayOf("ROLE_PARENT", "PARENT", "home_parent", "Panel rodzica"),
            arrayOf("ROLE_USER", "CHILD", "home_child", "🌟 Panel ucznia 🌟"),
            arrayOf("ROLE_USER", null, "home_user", "Witaj w aplikacji!")
        )
    }

    @get:Rule val rule = createComposeRule()

    @Test
    fun loginLandsOnTheHomeOfTheRole() {
        // Only the null-role row uses the fixed admin login; the other rows create a user with the
        // shared test password.
        val (user, password) = if (role == null) "admin" to "admin"
        else TestBackend.newUser(role, accountType) to TestBackend.PASSWORD
        val nav = rule.setNavContent("login") { authAndHomeRoutes(it) }
        rule.onNodeWithText("Login").performTextInput(user)
        rule.onNodeWithText("Hasło").performTextInput(password)
        rule.onNodeWithText("Zaloguj").performClick()
        rule.waitForRoute(nav, home)
        rule.waitForText(shown)
        // No previous entry means login was popped, so Back cannot return to it.
        assertNull(nav.previousBackStackEntry)
    }
}
