package com.example.wordplay.ui.home

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.NavHostController
import androidx.compose.ui.test.performClick
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.setNavContent
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The teacher and child homes log out in their own coroutine; only login stays, the session ends. */
@RunWith(RobolectricTestRunner::class)
class InlineLogoutTest {
    // Those homes log out from rememberCoroutineScope; a standard dispatcher resumes it on the UI
    // thread, as the app's dispatcher does, instead of on OkHttp's thread.
    @OptIn(ExperimentalTestApi::class)
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())

    @Test
    fun teacherLogout() {
        // The teacher is logged in before the screen is set, so the home opens with a live
        // session.
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        val nav = rule.setNavContent("home_teacher") { authAndHomeRoutes(it) }
        // The teacher's home finds its logout button by text, but the child's home finds it by
        // content description. A relabel breaks only one of the two tests.
        rule.onNodeWithText("Wyloguj").performClick()
        rule.logsOut(nav)
    }

    @Test
    fun childLogout() {
        loginAs(TestBackend.newUser("ROLE_USER", "CHILD"))
        val nav = rule.setNavContent("home_child") { authAndHomeRoutes(it) }
        rule.onNodeWithContentDescription("Wyloguj").performClick()
        rule.logsOut(nav)
    }
}
