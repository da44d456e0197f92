/*
 * Exercises the classes list screen as a teacher: creating, renaming, opening and deleting a class
 * through its dialogs, and refusing a blank name. The lessons route is a stub Text that echoes its
 * className argument, so opening a class is checked without the real lessons screen. Each UI step
 * is followed by a read of getClassesAdmin to confirm what the backend holds.
 */
package com.example.wordplay.ui.classes

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ClassesScreen

@RunWith(RobolectricTestRunner::class)
class ClassesScreenTest {
    @get:Rule val rule = createComposeRule()

    /**
     * The classes screen is the start destination; the stub lessons route echoes className, so the
     * text that appears shows which class was opened.
     */
    private fun openClasses() = rule.setNavContent("classes") { nav ->
        composable("classes") { ClassesScreen(ApiHolder.api, nav) }
        composable(
            "lessons/{classId}/{className}",
            arguments = listOf(
                navArgument("classId") { type = NavType.LongType },
                navArgument("className") { type = NavType.StringType }
            )
        ) { Text("lessons of " + it.arguments?.getString("className")) }
    }

    @Test
    fun aTeacherCreatesEditsOpensAndDeletesAClass() {
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        val nav = openClasses()
        // A fresh teacher starts with the empty-list message, and the later counts of one and then
        // zero classes build on this empty start.
        rule.waitForText("Brak klas do wyświetlenia")

        rule.onNodeWithContentDescription("Add class").performClick()
        rule.onNodeWithText("Nazwa").performTextInput("Klasa 1A")
        rule.onNodeWithText("Zapisz").performClick()
        // Waiting for the "Nowa klasa" title to disappear shows the save finished and the dialog
        // closed before the list is checked.
        rule.waitForText("Nowa klasa", present = false)
        rule.waitForText("Klasa 1A")

        // Only one class exists, so the single "Edytuj" icon belongs to it;
        // onNodeWithContentDescription fails if several nodes match.
        rule.onNodeWithContentDescription("Edytuj").performClick()
        // Clearing first leaves the field holding only the new name; typing alone would add to the
        // old text.
        rule.onNodeWithText("Nazwa").performTextClearance()
        rule.onNodeWithText("Nazwa").performTextInput("Klasa 2B")
        rule.onNodeWithText("Zapisz").performClick()
        rule.waitForText("Edytuj klasę", present = false)
        rule.waitForText("Klasa 2B")
        assertEquals(listOf("Klasa 2B"), runBlocking { ApiHolder.api.getClassesAdmin().body()!!.map { it.name } })

        rule.onNodeWithText("Klasa 2B").performClick()
        rule.waitForText("lessons of Klasa 2B")
        // Popping back returns to the classes screen, so its delete icon is on screen again.
        rule.runOnIdle { nav.popBackStack() }

        rule.onNodeWithContentDescription("Usuń").performClick()
        rule.waitForText("Brak klas do wyświetlenia")
        assertEquals(0, runBlocking { ApiHolder.api.getClassesAdmin().body()!!.size })
    }

    @Test
    fun anEmptyNameIsRefusedBeforeAnyRequest() {
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        openClasses()
        rule.waitForText("Brak klas do wyświetlenia")

        rule.onNodeWithContentDescription("Add class").performClick()
        // Whitespace-only input checks that blank names are refused too, not only names of length
        // zero.
        rule.onNodeWithText("Nazwa").performTextInput("   ")
        rule.onNodeWithText("Zapisz").performClick()

        rule.waitForText("Nazwa klasy nie może być pusta")
        // The dialog is still open after the error, and the backend count of zero shows no create
        // request was sent.
        rule.onNodeWithText("Nowa klasa").assertExists()
        assertEquals(0, runBlocking { ApiHolder.api.getClassesAdmin().body()!!.size })
    }
}
