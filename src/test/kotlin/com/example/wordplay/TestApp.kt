package com.example.wordplay

import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.LoginRequest
import com.example.wordplay.ui.theme.ProvideWindowSizeClass
import kotlinx.coroutines.runBlocking

/** Logs ApiHolder's session in as [username] (password [TestBackend.PASSWORD]). */
fun loginAs(username: String, password: String = TestBackend.PASSWORD) = runBlocking {
    // Touching the server starts it and sets the base URL before ApiHolder is first used.
    TestBackend.server
    // Fails with "login of <name> failed" when the server refuses, so a broken login stops the
    // test here.
    check(ApiHolder.api.login(LoginRequest(username, password)).isSuccessful) { "login of $username failed" }
}

/**
 * Shows a NavHost starting at [start] with the destinations [graph] declares, inside the
 * providers MainActivity gives; returns its controller.
 */
fun ComposeContentTestRule.setNavContent(
    start: String,
    graph: NavGraphBuilder.(NavHostController) -> Unit
): NavHostController {
    TestBackend.server
    // Assigned during composition; reading it before the content has composed throws
    // UninitializedPropertyAccessException.
    lateinit var controller: NavHostController
    setContent {
        ProvideWindowSizeClass {
            val nav = rememberNavController()
            controller = nav
            MaterialTheme { NavHost(navController = nav, startDestination = start) { graph(nav) } }
        }
    }
    return controller
}

/** Whether a node shows [text] now. */
fun ComposeContentTestRule.hasText(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty()

/** Waits up to [timeoutMs] until a node shows [text], or with [present] false until none does. */
fun ComposeContentTestRule.waitForText(
    text: String,
    substring: Boolean = false,
    present: Boolean = true,
    timeoutMs: Long = 5_000
) = waitUntil(timeoutMs) { hasText(text, substring) == present }
