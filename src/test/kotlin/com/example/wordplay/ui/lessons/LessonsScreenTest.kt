/*
 * Exercises a teacher's lesson list for one class: creating, editing, opening, deleting and
 * copying lessons, each step checked against what the backend then returns. openLessons mounts
 * LessonsScreen in a nav graph. The graph also holds a stub destination for a lesson's cards that
 * only prints the lesson name, so opening a lesson can be checked by its text. The teacher must be
 * logged in before newClass runs, since the class is created with the current session.
 */
package com.example.wordplay.ui.lessons

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.FiszkaRequestDto
import com.example.wordplay.network.LessonDto
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.LessonsScreen

@RunWith(RobolectricTestRunner::class)
class LessonsScreenTest {
    @get:Rule val rule = createComposeRule()
    private val api get() = ApiHolder.api // read after TestBackend has set the base URL

    /**
     * Creates a class as the logged-in user and returns its id; !! fails the test if the body or
     * the id is missing.
     */
    private fun newClass(name: String) = runBlocking { api.createClass(ClassDto(name = name)).body()!!.id!! }

    private fun openLessons(classId: Long, className: String): NavHostController {
        // Starts on an empty "start" screen and navigates to the lessons afterwards, so the
        // lessons screen has an entry below it to pop back to and reads classId and className from
        // its arguments.
        val nav = rule.setNavContent("start") { nav ->
            composable("start") {}
            composable(
                "lessons/{classId}/{className}",
                arguments = listOf(
                    navArgument("classId") { type = NavType.LongType },
                    navArgument("className") { type = NavType.StringType }
                )
            ) { LessonsScreen(ApiHolder.api, nav) }
            // The stub answers the route the lessons screen opens for a lesson and prints its
            // lessonName argument, which the test waits for.
            composable(
                "api/fiszki/{lessonId}/{lessonName}",
                arguments = listOf(
                    navArgument("lessonId") { type = NavType.LongType },
                    navArgument("lessonName") { type = NavType.StringType }
                )
            ) { Text("fiszki of " + it.arguments?.getString("lessonName")) }
        }
        rule.runOnIdle { nav.navigate("lessons/$classId/$className") }
        return nav
    }

    @Test
    fun aTeacherCreatesEditsOpensAndDeletesALesson() {
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        val classId = newClass("Klasa L")
        val nav = openLessons(classId, "Klasa L")
        // A new class has no lessons, so the empty-list text shows first.
        rule.waitForText("Brak lekcji w tej klasie")

        rule.onNodeWithContentDescription("Dodaj lekcję").performClick()
        rule.onNodeWithText("Nazwa").performTextInput("Zwierzęta")
        rule.onNodeWithText("Zapisz").performClick()
        // Waiting for the dialog title to disappear makes sure the save finished before the list
        // is checked.
        rule.waitForText("Edytuj kurs", present = false)
        rule.waitForText("Zwierzęta")

        rule.onNodeWithContentDescription("Edytuj").performClick()
        // The field is cleared first, because text input adds to the text already there.
        rule.onNodeWithText("Nazwa").performTextClearance()
        rule.onNodeWithText("Nazwa").performTextInput("Kolory")
        rule.onNodeWithText("Opis").performTextInput("podstawowe")
        rule.onNodeWithText("Zapisz").performClick()
        rule.waitForText("Edytuj kurs", present = false)
        rule.waitForText("podstawowe")
        val lessons = runBlocking { api.getLessonsForClass(classId).body()!! }
        // The server must hold exactly one lesson, with the new name and description, so editing
        // changed the lesson instead of adding one.
        assertEquals(listOf("Kolory" to "podstawowe"), lessons.map { it.name to it.description })

        // The card's centre lies on its icons: tap the title itself.
        rule.onNodeWithText("Kolory", useUnmergedTree = true).performClick()
        rule.waitForText("fiszki of Kolory")
        // Pops from the stub back to the lessons screen for the delete step.
        rule.runOnIdle { nav.popBackStack() }

        rule.onNodeWithContentDescription("Usuń").performClick()
        rule.waitForText("Brak lekcji w tej klasie")
        // The server shows zero lessons, so the delete reached the backend and did not only change
        // the list.
        assertEquals(0, runBlocking { api.getLessonsForClass(classId).body()!!.size })
    }

    @Test
    fun aCopiedLessonWithItsFiszkiAppearsInTheTargetClass() {
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        val source = newClass("Klasa A")
        val target = newClass("Klasa B")
        runBlocking {
            // One lesson with one card is created in the source class directly through the API.
            val lesson = api.createLesson(source, LessonDto(name = "Owoce")).body()!!
            api.createFiszkaForLesson(lesson.id!!, FiszkaRequestDto("jabłko", "apple", null, null, null, null, null))
        }
        val nav = openLessons(source, "Klasa A")
        rule.waitForText("Owoce")

        rule.onNodeWithContentDescription("Kopiuj").performClick()
        rule.waitForText("Klasa B")
        rule.onNodeWithText("Skopiuj").performClick() // nothing chosen yet: the button is disabled
        rule.onNodeWithText("Kopiowanie kursu").assertExists()
        // Choosing the target class enables the copy button.
        rule.onNodeWithText("Klasa B").performClick()
        rule.onNodeWithText("Skopiuj").performClick()
        rule.waitForText("Kopiowanie kursu", present = false)
        rule.waitForText("Lekcja skopiowana do wybranej klasy")
        // The confirmation is closed by tapping it, and the wait makes sure it is gone before
        // navigating.
        rule.onNodeWithText("Lekcja skopiowana do wybranej klasy").performClick()
        rule.waitForText("Lekcja skopiowana do wybranej klasy", present = false)

        rule.runOnIdle { nav.navigate("lessons/$target/Klasa B") }
        // Waiting for the source class name to disappear makes sure the target class's list is the
        // one on screen.
        rule.waitForText("Klasa A", present = false)
        rule.waitForText("Owoce")
        val copies = runBlocking { api.getLessonsForClass(target).body()!! }
        assertEquals(listOf("Owoce"), copies.map { it.name })
        // The copy must bring along the card and its English word.
        val words = runBlocking { api.getFiszkiForLesson(copies[0].id!!).body()!!.map { it.nazwaEn } }
        assertEquals(listOf("apple"), words)
        // The source still has its one lesson, so the lesson was copied, not moved.
        assertEquals(1, runBlocking { api.getLessonsForClass(source).body()!!.size })
    }
}
