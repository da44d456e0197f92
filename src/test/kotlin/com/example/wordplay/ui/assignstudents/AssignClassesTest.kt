/*
 * Drives the class-assignment flow through a real navigation graph against the shared test
 * backend. A teacher or admin picks a user on the select screen, lands on the assign screen for
 * that user and toggles classes there. Each test seeds fresh users and classes through the API and
 * performs clicks. It then reads the backend directly, so it checks what the server stored and not
 * only what the screen shows.
 */
package com.example.wordplay.ui.assignstudents

import androidx.compose.ui.test.hasScrollAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ClassDto
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AssignClassesScreen
import unnamed.SelectUserForAssignScreen

@RunWith(RobolectricTestRunner::class)
class AssignClassesTest {
    @get:Rule val rule = createComposeRule()
    private val api get() = ApiHolder.api // read after TestBackend has set the base URL

    /**
     * The start destination is empty, and the route is pushed only once composition is idle, so
     * the screen under test reads its arguments from a real back-stack entry. A route like
     * "assign_classes/{userId}/{userName}" needs a userId that parses as a Long.
     */
    private fun open(route: String): NavHostController {
        val nav = rule.setNavContent("start") { nav ->
            composable("start") {}
            composable(
                "select_user_for_assign/{role}",
                arguments = listOf(navArgument("role") { type = NavType.StringType })
            ) { SelectUserForAssignScreen(nav, ApiHolder.api) }
            composable(
                "assign_classes/{userId}/{userName}",
                arguments = listOf(
                    navArgument("userId") { type = NavType.LongType },
                    navArgument("userName") { type = NavType.StringType }
                )
            ) { AssignClassesScreen(ApiHolder.api, nav) }
        }
        rule.runOnIdle { nav.navigate(route) }
        return nav
    }

    /** Waits for the list to load, then scrolls the grid (shared backend: many users) to [text]. */
    private fun scrollTo(text: String) {
        // A scrollable node with no children is still an empty list, so this wait ends only after
        // at least one row is composed; scrolling earlier would find nothing to scroll to.
        rule.waitUntil(5_000) { rule.onAllNodes(hasScrollAction()).fetchSemanticsNodes().any { it.children.isNotEmpty() } }
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(text))
    }

    /**
     * The !! makes a missing response body fail the test at this point.
     */
    private fun classesOf(userId: Long) = runBlocking { api.getClassesForUser(userId).body()!!.map { it.name } }

    /**
     * single fails unless exactly one child user has this username, and id!! fails if the backend
     * left the id out.
     */
    private fun userId(name: String) = runBlocking { api.getChildrenUsers().body()!!.single { it.username == name }.id!! }

    @Test
    fun aTeacherPicksAChildAndAssignsAClass() {
        val child = TestBackend.newUser("ROLE_USER", "CHILD")
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        // The class exists before the screen opens, so the first load lists it as "Nieprzypisany".
        runBlocking { api.createClass(ClassDto(name = "Klasa P")) }
        open("select_user_for_assign/teacher")

        scrollTo(child)
        rule.onNodeWithText(child).performClick()
        // The header text comes from the userName route argument, so it confirms the picker passed
        // the right user.
        rule.waitForText("Klasy: $child")
        rule.waitForText("Nieprzypisany")
        rule.onNodeWithText("Klasa P").performClick()
        rule.waitForText("Przypisany")

        // Reading membership from the backend shows the click reached the server, not just the
        // screen state.
        assertEquals(listOf("Klasa P"), classesOf(userId(child)))
    }

    @Test
    fun removingAClassFromAUser() {
        val child = TestBackend.newUser("ROLE_USER", "CHILD")
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        val childId = userId(child)
        runBlocking {
            // Two classes, so removing one can be checked to leave the other in place.
            val kept = api.createClass(ClassDto(name = "Klasa K")).body()!!.id!!
            val dropped = api.createClass(ClassDto(name = "Klasa D")).body()!!.id!!
            api.addUserToClass(kept, childId)
            api.addUserToClass(dropped, childId)
        }
        // Opens the assign screen directly with id and name in the route, skipping the picker.
        open("assign_classes/$childId/$child")
        rule.waitForText("Klasa D")

        // Clicking a class that is already assigned removes the child from it.
        rule.onNodeWithText("Klasa D").performClick()
        rule.waitForText("Nieprzypisany")

        assertEquals(listOf("Klasa K"), classesOf(childId))
    }

    @Test
    fun anAdminPicksFromAllUsersNotOnlyChildren() {
        val teacher = TestBackend.newUser("ROLE_TEACHER")
        // The fixed admin account and the "admin" route segment together are expected to list all
        // users, so a teacher, who is not a child, can be found.
        loginAs("admin", "admin")
        open("select_user_for_assign/admin")

        scrollTo(teacher)
        rule.onNodeWithText(teacher).performClick()
        rule.waitForText("Klasy: $teacher")
    }
}
