/*
 * Drives the journey feature end to end on Robolectric against the test backend. A teacher creates
 * a class with lessons and word cards, a child is enrolled and logged in, and the journey screens
 * are then mounted in a small nav graph. The tests move through character settings, class choice,
 * the lesson map, the stage quiz and the globe. They check both the UI and the progress read back
 * through the API. journeyClass must run before journeyNav, because it leaves the child logged in
 * and the screens load their data as that user.
 */
package com.example.wordplay.ui.journey

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasTestTag
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.CompleteStageRequest
import com.example.wordplay.network.FiszkaRequestDto
import com.example.wordplay.network.JourneyCharacterDto
import com.example.wordplay.network.LessonDto
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import io.github.sceneview.SceneNodes
import io.github.sceneview.node.ModelNode
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.JourneyScreen
import unnamed.JourneySelectClassScreen
import unnamed.JourneySettingsScreen
import unnamed.JourneyStageScreen

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class JourneyTest {
    // Effects resume on the test's main thread, as they do on Android's main dispatcher.
    @get:Rule val rule = createComposeRule(StandardTestDispatcher())

    /**
     * A getter, so each use reads the current ApiHolder.api instead of an instance captured when
     * the test object was built.
     */
    private val api get() = ApiHolder.api

    /** A teacher's class with [lessons] lessons of [words] (word, sentence), assigned to a fresh child who is logged in. */
    private fun journeyClass(words: List<Pair<String, String>>, lessons: Int = 1): Long = runBlocking {
        val teacher = TestBackend.newUser("ROLE_TEACHER")
        val child = TestBackend.newUser("ROLE_USER", "CHILD")
        loginAs(teacher)
        // Putting the teacher's username in the name keeps each class name unique; the selection
        // test later taps it by the substring "Klasa".
        val classId = api.createClass(ClassDto(name = "Klasa $teacher")).body()!!.id!!
        // Lesson i gets the 1-based description "Lekcja i+1", the text the map tests wait for;
        // with lessons = 3 the last one reads Lekcja 3.
        repeat(lessons) { i ->
            val lessonId = api.createLesson(classId, LessonDto(name = "L$i", description = "Lekcja ${i + 1}")).body()!!.id!!
            // Each pair becomes a card whose English word is the answer; the stage shows its
            // sentence with that word blanked, as in "The ___ sleeps.".
            words.forEach { (en, sentence) ->
                api.createFiszkaForLesson(lessonId, FiszkaRequestDto("pl", en, "opis", sentence, null, null, null))
            }
        }
        // Finds the child by username in the teacher's list of child users to get the id that
        // enrolment needs; first throws if the child is not listed.
        val childId = api.getChildrenUsers().body()!!.first { it.username == child }.id!!
        assertTrue(api.addUserToClass(classId, childId).isSuccessful)
        // Switching to the child must come last, because every screen composed afterwards acts
        // with this session.
        loginAs(child)
        classId
    }

    /**
     * Starts on an empty "home" destination so the settings screen has somewhere to return to;
     * classId and lessonIndex are typed arguments that the screens read from their back stack
     * entry.
     */
    private fun journeyNav(): NavHostController = rule.setNavContent("home") { nav ->
        composable("home") {}
        composable("journey_select_class") { JourneySelectClassScreen(api, nav) }
        composable("journey_settings") { JourneySettingsScreen(nav) }
        composable("journey/{classId}", listOf(navArgument("classId") { type = NavType.LongType })) { JourneyScreen(nav, api) }
        composable(
            "journey_stage/{classId}/{lessonIndex}",
            listOf(navArgument("classId") { type = NavType.LongType }, navArgument("lessonIndex") { type = NavType.IntType })
        ) { JourneyStageScreen(nav, api) }
    }

    /**
     * Navigates inside runOnIdle, so the call runs on the UI thread after composition has settled.
     */
    private fun open(nav: NavHostController, route: String) = rule.runOnIdle { nav.navigate(route) }

    /** The board's character node (the journey character's model). */
    private fun character(): ModelNode = rule.onNode(SemanticsMatcher.keyIsDefined(SceneNodes))
        .fetchSemanticsNode().config[SceneNodes].filterIsInstance<ModelNode>()
        .single { it.modelInstance.assetFileLocation.startsWith("models/characters/1. Aj") }

    @Test
    fun withoutACharacterTheSettingsComeFirstThenTheClassListOpensTheMap() {
        val classId = journeyClass(listOf("cat" to "The cat sleeps."))
        val nav = journeyNav()
        open(nav, "journey_select_class")
        rule.waitForText("Wybierz i zacznij przygodę!", substring = true)
        rule.onNodeWithText("Wybierz i zacznij przygodę!").performClick()
        rule.waitForText("Wybierz kurs", substring = true)
        // Confirming the settings screen with no character chosen has already stored the default
        // model before the class list appears.
        assertEquals("1. Aj/Aj.glb", runBlocking { api.getJourneyCharacter().body()?.characterModel })

        rule.onNodeWithText("Klasa", substring = true).performClick()
        rule.waitForText("Mapa Przygody", substring = true)
        // The map route carries the id of the enrolled class.
        assertEquals(classId, rule.runOnIdle { nav.currentBackStackEntry?.arguments?.getLong("classId") })
    }

    @Test
    fun theSettingsShowTheSavedCharacterAndSaveTheNickname() {
        journeyClass(emptyList())
        // A model saved with a null nickname must show as number 3 of 12; the nickname typed next
        // must be saved beside the same model.
        runBlocking { api.saveJourneyCharacter(JourneyCharacterDto("3. Claire/Claire.glb", null)) }
        val nav = journeyNav()
        open(nav, "journey_settings")
        rule.waitForText("3/12  •  Claire", substring = true)
        rule.onNodeWithText("Twój nick w podróży").performTextInput("Kot")
        rule.onNodeWithText("Zapisz i wróć").performClick()
        // Saving pops back to "home"; polling the route waits for the save to finish instead of
        // racing it.
        rule.waitUntil(5_000) { rule.runOnIdle { nav.currentDestination?.route == "home" } }
        val saved = runBlocking { api.getJourneyCharacter().body() }
        assertEquals(JourneyCharacterDto("3. Claire/Claire.glb", "Kot"), saved)
    }

    @Test
    fun theMapUnlocksAfterCompletedStagesAndOpensTheTappedStage() {
        val classId = journeyClass(listOf("cat" to "The cat sleeps."), lessons = 3)
        // Completes lesson 0 with score 10, so on the map node 1 shows a star, node 2 is enabled
        // and node 3 stays disabled.
        runBlocking { api.completeJourneyStage(CompleteStageRequest(classId, 0, 10)) }
        val nav = journeyNav()
        open(nav, "journey/$classId")
        rule.waitForText("Lekcja 3", substring = true)
        rule.onNodeWithTag("lesson_node_1").assert(hasText("⭐"))
        rule.onNodeWithTag("lesson_node_3").assertIsNotEnabled()
        rule.onNodeWithText("💡 3").assertExists()

        // Node tags are 1-based and lessonIndex is 0-based: tapping lesson_node_2 opens
        // journey_stage/classId/1.
        rule.onNodeWithTag("lesson_node_2").assertIsEnabled().performClick()
        rule.waitForText("The ___ sleeps.", substring = true)
        assertEquals("journey_stage/$classId/1", rule.runOnIdle {
            nav.currentBackStackEntry?.let { "journey_stage/${it.arguments?.getLong("classId")}/${it.arguments?.getInt("lessonIndex")}" }
        })

        rule.runOnIdle { nav.popBackStack() }
        rule.waitForText("\uD83D\uDDFA\uFE0F Mapa", substring = true)
        rule.onNodeWithText("\uD83D\uDDFA\uFE0F Mapa").performClick()
        rule.waitForText("🧑", substring = true)
        // The completed stage's star sits inside its round stone, not in the clipped-off corner.
        val stone = rule.onNode(hasClickAction() and hasText("⭐")).fetchSemanticsNode().boundsInRoot
        val star = rule.onNodeWithText("⭐", useUnmergedTree = true).fetchSemanticsNode()
        val starCenter = star.positionInRoot + Offset(star.size.width / 2f, star.size.height / 2f)
        // The star's centre must lie within half the stone's width of the stone's centre; for
        // example, a stone 60 px wide accepts a star centre up to 30 px away.
        assertTrue((starCenter - stone.center).getDistance() < stone.width / 2)
        rule.onNodeWithText("\uD83C\uDF0D Globus").performClick()
        // Switching to the globe view must show its "unavailable" message here.
        rule.waitForText("Globus 3D niedost", substring = true)
    }

    @Test
    fun aRightAnswerMovesTheHeroOnAndTheLastOneCompletesTheStage() {
        // Two words give two questions, so the counter reads 2/2 after the first right answer, and
        // the second answer finishes the stage.
        val classId = journeyClass(listOf("cat" to "The cat sleeps.", "dog" to "A dog barks."))
        val nav = journeyNav()
        open(nav, "journey/$classId")
        rule.waitForText("Lekcja 1", substring = true)
        rule.onNodeWithTag("lesson_node_1").performClick()
        rule.waitForText("The ___ sleeps.", substring = true)
        // The hero starts at z = 0, and its z grows as it walks along.
        assertEquals(0f, character().position.z)

        // Input with padding and capitals must still be accepted as the answer "cat".
        rule.onNodeWithText("Twoja odpowiedź").performTextInput(" CAT ")
        rule.onNodeWithText("Sprawdź").performClick()
        rule.waitForText("A ___ barks.", substring = true)
        // The walk is animated, so the test polls until z leaves 0 instead of reading it once.
        rule.waitUntil(5_000) { character().position.z > 0f }
        rule.onNodeWithText("2/2", substring = true).assertExists()

        rule.onNodeWithText("Twoja odpowiedź").performTextInput("dog")
        rule.onNodeWithText("Sprawdź").performClick()
        // Completion shows as a star on lesson node 1 of the map; the test polls because saving
        // and the return to the map happen asynchronously.
        rule.waitUntil(5_000) { rule.onAllNodes(hasTestTag("lesson_node_1") and hasText("⭐")).fetchSemanticsNodes().isNotEmpty() }
        val progress = runBlocking { api.getJourneyProgress(classId).body()!! }
        assertEquals(listOf(0), progress.completedLessons)
        // Two right answers add up to 20 points, 10 each.
        assertEquals(20, progress.totalScore)
    }

    @Test
    fun aClassThatFailedToLoadGivesWayToTheNextClassStages() {
        // journeyClass logs in a new child each time, so the child active now is not enrolled in
        // the first class, and loading that class fails with 403.
        val foreignClassId = journeyClass(emptyList())
        val classId = journeyClass(listOf("cat" to "The cat sleeps."))
        val shown = mutableStateOf(foreignClassId)
        // The map is mounted directly, with a class id held in state, so the id can change without
        // navigating.
        rule.setNavContent("map") { composable("map") { JourneyLessonMapScreen(shown.value, {}, {}, {}) } }
        rule.waitForText("Błąd serwera: 403")

        // Changing the id must clear the old error and load the new class.
        rule.runOnIdle { shown.value = classId }
        rule.waitForText("Lekcja 1", substring = true)
        rule.onNodeWithText("Błąd", substring = true).assertDoesNotExist()
    }

    @Test
    fun aWalkWithNoAvatarToMoveStillReportsItFinished() {
        var finished = false
        rule.setContent {
            // With no lessons there is no avatar to move, yet onWalkFinished must still fire.
            JourneyGlobe(totalLessons = 0, completedLessons = emptySet(), walkFromStage = 0, walkToStage = 0, onWalkFinished = { finished = true })
        }
        rule.waitUntil(5_000) { finished }
    }

    @Test
    fun aWrongAnswerKeepsTheWordAHintIsSpentAndAnUnsavedScoreIsShown() {
        val classId = journeyClass(listOf("cat" to "The cat sleeps."))
        val nav = journeyNav()
        open(nav, "journey_stage/$classId/0")
        rule.waitForText("The ___ sleeps.", substring = true)

        rule.onNodeWithText("Twoja odpowiedź").performTextInput("dog")
        rule.onNodeWithText("Sprawdź").performClick()
        // A wrong answer uses one of three tries, and after the retry the same sentence comes back
        // with the hero still at z = 0.
        rule.waitForText("Źle! (1/3)", substring = true)
        rule.onNodeWithText("Spróbuj ponownie").performClick()
        rule.waitForText("The ___ sleeps.", substring = true)
        assertEquals(0f, character().position.z)

        // The button shows 2 hints; spending one reveals the word, removes the button and leaves 1
        // on the server. The server count is polled because the spend is saved asynchronously.
        rule.onNodeWithText("💡 Podpowiedź (2)").performClick()
        rule.onNodeWithText("cat").assertExists()
        rule.onNodeWithText("Podpowiedź", substring = true).assertDoesNotExist()
        rule.waitUntil(5_000) { runBlocking { api.getJourneyProgress(classId).body()!!.hintsAvailable } == 1 }

        // The session ends before the last answer: the score is not saved, the stage says so and stays.
        runBlocking { api.logout() }
        rule.onNodeWithText("Twoja odpowiedź").performTextInput("cat")
        rule.onNodeWithText("Sprawdź").performClick()
        // With the session gone the save gets 401; the message is shown and the route stays on the
        // stage.
        rule.waitForText("Nie zapisano wyniku. Błąd serwera: 401")
        assertEquals("journey_stage/{classId}/{lessonIndex}", rule.runOnIdle { nav.currentDestination?.route })
    }
}
