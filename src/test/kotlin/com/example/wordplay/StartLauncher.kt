package com.example.wordplay

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * The README's start command, not a test (surefire's default run skips it): starts the stubs/
 * backend, opens MainActivity under Robolectric pointed at it, and saves what the screen shows to
 * target/start-login.png; with -Dwordplay.login=user:password it logs in and saves
 * target/start-home.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLauncher {
    /**
     * Declared before the rule, so the backend is running and wordplay.baseUrl is set before
     * MainActivity starts.
     */
    private val backend = TestBackend.server

    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun save(name: String) {
        rule.waitForIdle()
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/$name").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved target/$name (backend ${backend.baseUrl()})")
    }

    @Test
    fun start() {
        // The login screen is saved first, so a run without a login still yields one picture.
        save("start-login.png")
        val login = System.getProperty("wordplay.login") ?: return
        // limit = 2 keeps any further colons in the password; a value with no colon throws when
        // the second part is read.
        val (user, password) = login.split(":", limit = 2)
        rule.onNodeWithText("Login").performTextInput(user)
        rule.onNodeWithText("Hasło").performTextInput(password)
        rule.onNodeWithText("Zaloguj").performClick()
        // The login screen's text disappearing marks that login went through; waits up to 10 s.
        rule.waitForText("Nie pamiętasz hasła?", present = false, timeoutMs = 10_000)
        save("start-home.png")
    }
}
