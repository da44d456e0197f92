/*
 * Runs the login, registration and password-reset forms through the app's auth and home routes
 * against the test backend. Each flow first checks rejected input, then the success path. Codes
 * come from TestBackend.server.lastCode for the address they were sent to. So each flow submits a
 * wrong code, checks the error, puts in the real code and then logs in with the resulting
 * credentials.
 */
package com.example.wordplay.ui.login

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.NavHostController
import com.example.wordplay.TestBackend
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.home.authAndHomeRoutes
import com.example.wordplay.ui.home.waitForRoute
import com.example.wordplay.waitForText
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthFlowsTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Replaces the field text instead of adding to it, so it works on a form that still holds
     * earlier input, then waits until the expected home route is current.
     */
    private fun logIn(nav: NavHostController, user: String, password: String, home: String) {
        rule.onNodeWithText("Login").performTextReplacement(user)
        rule.onNodeWithText("Hasło").performTextReplacement(password)
        rule.onNodeWithText("Zaloguj").performClick()
        rule.waitForRoute(nav, home)
    }

    @Test
    fun emptyFieldsAndAWrongPasswordKeepTheForm() {
        val user = TestBackend.newUser("ROLE_TEACHER")
        val nav = rule.setNavContent("login") { authAndHomeRoutes(it) }
        // Submitting with both fields empty shows the required-fields message.
        rule.onNodeWithText("Zaloguj").performClick()
        rule.waitForText("Login i hasło są wymagane")

        rule.onNodeWithText("Login").performTextInput(user)
        rule.onNodeWithText("Hasło").performTextInput("wrong")
        rule.onNodeWithText("Zaloguj").performClick()
        rule.waitForText("Nieprawidłowy login lub hasło")
        // A wrong password keeps the user on the login route.
        assertEquals("login", nav.currentBackStackEntry?.destination?.route)
    }

    @Test
    fun registerNeedsTheRightCodeThenTheNewAccountLogsIn() {
        // The last six digits of the clock make a new username for each run, so it does not clash
        // with accounts left from earlier runs.
        val user = "reg" + System.nanoTime() % 1_000_000
        val email = "$user@example.com"
        val nav = rule.setNavContent("login") { authAndHomeRoutes(it) }
        rule.onNodeWithText("Załóż konto").performClick()
        rule.onNodeWithText("E-mail").performTextInput(email)
        rule.onNodeWithText("Login").performTextInput(user)
        rule.onNodeWithText("Imię i nazwisko").performTextInput("Ala Nowak")
        rule.onNodeWithText("Hasło").performTextInput("haslo123")
        rule.onNodeWithText("Wyślij kod").performClick()
        rule.waitForText("Kod weryfikacyjny")

        rule.onNodeWithText("Kod weryfikacyjny").performTextInput("wrong")
        rule.onNodeWithText("Potwierdź rejestrację").performClick()
        // A wrong code gets a 400 that appears in the error, and the form stays on register.
        rule.waitForText("Błąd potwierdzania: 400", substring = true)
        assertEquals("register", nav.currentBackStackEntry?.destination?.route)

        // The real code is the last one the backend recorded for this e-mail.
        rule.onNodeWithText("Kod weryfikacyjny").performTextReplacement(TestBackend.server.lastCode(email))
        rule.onNodeWithText("Potwierdź rejestrację").performClick()
        rule.waitForRoute(nav, "login")
        // A freshly registered account has no special role and lands on home_user.
        logIn(nav, user, "haslo123", "home_user")
    }

    @Test
    fun resetNeedsTheRightCodeThenTheNewPasswordLogsIn() {
        val user = TestBackend.newUser("ROLE_TEACHER")
        val nav = rule.setNavContent("login") { authAndHomeRoutes(it) }
        rule.onNodeWithText("Nie pamiętasz hasła?").performClick()
        // The reset is requested by username, and lastCode later looks up the code by the same
        // value.
        rule.onNodeWithText("E-mail lub numer telefonu").performTextInput(user)
        rule.onNodeWithText("Wyślij kod").performClick()
        rule.waitForText("Kod weryfikacyjny")

        rule.onNodeWithText("Kod weryfikacyjny").performTextInput("wrong")
        rule.onNodeWithText("Nowe hasło (min. 8 znaków)").performTextInput("nowehaslo1")
        rule.onNodeWithText("Zmień hasło").performClick()
        // The wrong code fails with 400; the new password typed beside it stays in its field for
        // the second attempt.
        rule.waitForText("Błąd zmiany hasła: 400", substring = true)

        rule.onNodeWithText("Kod weryfikacyjny").performTextReplacement(TestBackend.server.lastCode(user))
        rule.onNodeWithText("Zmień hasło").performClick()
        rule.waitForRoute(nav, "login")
        // The new password must log the teacher in to home_teacher.
        logIn(nav, user, "nowehaslo1", "home_teacher")
    }
}
