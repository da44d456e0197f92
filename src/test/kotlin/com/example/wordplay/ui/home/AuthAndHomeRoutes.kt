/*
 * Shared navigation set-up for the home tests: it registers the real login, home, register, reset
 * and settings screens with one API instance and the given controller, and replaces the routes
 * they lead to with a plain Text showing the route. A test can then confirm a navigation by
 * waiting for the route string as text. waitForRoute polls the back stack's current route, and
 * logsOut checks that only login remains and that the server now answers 401.
 */
package com.example.wordplay.ui.home

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.example.wordplay.network.ApiHolder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import unnamed.HomeAdminScreen
import unnamed.HomeChildScreen
import unnamed.HomeParentScreen
import unnamed.HomeTeacherScreen
import unnamed.LoginScreen
import unnamed.RegisterScreen
import unnamed.ResetScreen
import unnamed.SettingsScreen
import unnamed.HomeUserScreen

/**
 * The login, home, register, reset and settings routes as WordPlayApp.kt declares them; the other
 * routes these screens lead to show only their route string.
 */
fun NavGraphBuilder.authAndHomeRoutes(nav: NavHostController) {
    // One API instance is passed to every screen that takes one.
    val api = ApiHolder.api
    composable("login") { LoginScreen(api, nav) }
    composable("home_admin") { HomeAdminScreen(nav, api) }
    composable("home_teacher") { HomeTeacherScreen(nav, api) }
    composable("home_parent") { HomeParentScreen(nav, api) }
    composable("home_child") { HomeChildScreen(nav, api) }
    composable("home_user") { HomeUserScreen() }
    composable("register") { RegisterScreen(api, nav) }
    composable("reset") { ResetScreen(api, nav) }
    composable("settings") { SettingsScreen(nav) }
    // Each placeholder shows its route as text, which is what the tests wait for after a click.
    listOf(
        "classes", "parent_children", "parent_progress_children", "child_stats", "child_games",
        "journey_select_class", "child_tests"
    ).forEach { route -> composable(route) { Text(route) } }
    // The argument is appended to the shown text: a role of "teacher" shows
    // "select_user_for_assign/teacher".
    composable("select_user_for_assign/{role}") { Text("select_user_for_assign/" + it.arguments?.getString("role")) }
    composable("learning_classes/{source}") { Text("learning_classes/" + it.arguments?.getString("source")) }
}

/**
 * Polls for up to 5000 ms, reading the current route on the idle UI thread.
 */
fun ComposeContentTestRule.waitForRoute(nav: NavHostController, route: String) =
    waitUntil(5_000) { runOnIdle { nav.currentBackStackEntry?.destination?.route } == route }

/** After a logout only login is on the back stack, and the session is over. */
fun ComposeContentTestRule.logsOut(nav: NavHostController) {
    waitForRoute(nav, "login")
    // No entry below login means the back stack was cleared.
    assertNull(nav.previousBackStackEntry)
    // After logout the same API must be refused with 401.
    assertEquals(401, runBlocking { ApiHolder.api.getClasses().code() })
}
