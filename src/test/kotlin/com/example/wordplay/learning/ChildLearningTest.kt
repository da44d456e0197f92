/*
 * Drives the child's learning screens against the stubs/ backend: each scenario builds a teacher's
 * class with one two-card lesson, assigns a new child, logs in as that child and taps through the
 * screens by their visible text. Camera and permission results come from a fake activity-result
 * registry, and what the child "writes" or "says" is text put into cache files just before each
 * photo or recording. The backend's statistics and pending-test lists are then read through the
 * same API.
 */
package com.example.wordplay.learning

import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.FileProvider
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.navArgument
import androidx.navigation.compose.composable
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.FiszkaRequestDto
import com.example.wordplay.network.LessonDto
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import unnamed.ChildTestsScreen
import unnamed.LearningClassesScreen
import unnamed.LearningFiszkiScreen
import unnamed.LearningLessonsScreen

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp") // a phone wide enough for the gap-fill keyboard (376dp)
class ChildLearningTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Reading TestBackend.server first starts the backend and sets its base URL before ApiHolder
     * is first touched.
     */
    private val api = TestBackend.server.let { ApiHolder.api }
    /**
     * A getter, so each use reads the cache directory of the application Robolectric set up for
     * the running scenario.
     */
    private val cacheDir: File get() = ApplicationProvider.getApplicationContext<android.content.Context>().cacheDir

    /** What the camera "photographs": the text the child wrote. */
    private var written = ""

    /**
     * Stands in for the system behind activity results: permissions are granted, and a photo is
     * the [written] text saved to the file the app handed the camera.
     */
    private val system = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            // Every launch, permission request or photo alike, is answered with true; for a Uri
            // input, its last path segment names a file directly under the cache directory, which
            // gets [written].
            override fun <I, O> onLaunch(
                requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?
            ) {
                if (input is Uri) File(cacheDir, input.lastPathSegment!!).writeText(written)
                dispatchResult(requestCode, true)
            }
        }
    }

    /**
     * Runs before each scenario and reaches FileProvider's private static sCache by reflection, so
     * the roots are looked up again for the current data directory.
     */
    @Before
    fun forgetFileProviderRoots() {
        // FileProvider keeps the roots of the first test's (since deleted) data directory.
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as MutableMap<*, *>).clear() }
    }

    /**
     * The names are what click() finds on screen, lessonId builds routes, and fiszki holds card
     * ids in creation order, apple first.
     */
    private class Setup(val className: String, val lessonName: String, val lessonId: Long, val fiszki: List<Long>)

    /** A teacher's class with one lesson (apple, cat); a fresh child is assigned and logged in. */
    private fun setUp(): Setup = runBlocking {
        /**
         * ApiHolder holds one session: it is the teacher's while the class, lesson and cards are
         * created, and the child's after the second login.
         */
        val teacher = TestBackend.newUser("ROLE_TEACHER")
        loginAs(teacher)
        /**
         * The teacher's generated name makes the class and lesson names unique on the shared
         * backend, so the first node with that text is this class.
         */
        val clazz = api.createClass(ClassDto(name = "Klasa $teacher", description = "")).body()!!
        val lesson = api.createLesson(clazz.id!!, LessonDto(name = "Lekcja $teacher", description = "owoce")).body()!!
        val fiszki = listOf(
            FiszkaRequestDto("jabłko", "apple", null, "I eat an apple", null, null, null),
            FiszkaRequestDto("kot", "cat", null, "The cat sleeps", null, null, null)
        ).map { api.createFiszkaForLesson(lesson.id!!, it).body()!!.id!! }
        val child = TestBackend.newUser("ROLE_USER", "CHILD")
        val childId = api.getChildrenUsers().body()!!.first { it.username == child }.id!!
        assertTrue(api.addUserToClass(clazz.id!!, childId).isSuccessful)
        loginAs(child)
        Setup(clazz.name!!, lesson.name!!, lesson.id!!, fiszki)
    }

    /**
     * Only "classId" and "lessonId" placeholders get Long arguments, so
     * "learning_lessons/{classId}/{source}" declares classId alone and source stays a string; each
     * screen sees the fake registry.
     */
    private fun show(start: String): NavHostController = rule.setNavContent(start) { nav ->
        // Argument types as WordPlayApp.kt declares them.
        fun route(r: String, screen: @Composable () -> Unit) = composable(r, listOf("classId", "lessonId").filter { "{$it}" in r }
            .map { navArgument(it) { type = NavType.LongType } }) {
            CompositionLocalProvider(LocalActivityResultRegistryOwner provides system) { screen() }
        }
        route("learning_classes/{source}") { LearningClassesScreen(nav, api) }
        route("learning_lessons/{classId}/{source}") { LearningLessonsScreen(api, nav) }
        route("learning_fiszki/{lessonId}/{source}") { LearningFiszkiScreen(nav, api) }
        route("child_tests") { ChildTestsScreen(nav, api) }
        composable("settings") {}
    }

    /**
     * Waits for the text, scrolls the first match into view and taps it; a node outside any
     * scrolling container makes performScrollTo throw AssertionError, which is ignored.
     */
    private fun click(text: String) {
        rule.waitForText(text)
        val node = rule.onAllNodesWithText(text)[0]
        // Nodes inside a scrolling column are scrolled into view first.
        try { node.performScrollTo() } catch (_: AssertionError) {}
        node.performClick()
    }

    /**
     * Taps the key labelled with each letter in upper case, so "dog" presses D, O and G; it fails
     * if a letter shows on more than one node.
     */
    private fun type(word: String) = word.forEach { rule.onNodeWithText(it.uppercase()).performScrollTo().performClick() }

    /** Records through AudioRecordDialog; the recording "says" [said]. */
    private fun record(fiszkaId: Long, lang: String, said: String) {
        click("Nagrywaj")
        click("Zatrzymaj")
        // Written after stop and before confirm, so fiszka_<id>_<lang>.m4a holds [said] when
        // Zatwierdź is pressed.
        File(cacheDir, "fiszka_${fiszkaId}_$lang.m4a").writeText(said)
        click("Zatwierdź")
    }

    /**
     * "apple" fills the first gap correctly and "dog" the second wrongly, so the summary shows 1
     * of 2, that is 50%.
     */
    @Test
    fun childPicksClassAndLessonLearnsCardsThenGapFillAndSummary() {
        val s = setUp()
        show("learning_classes/child")
        click(s.className)
        click(s.lessonName)
        rule.waitForText("apple", substring = true)
        click("Przejdź do zdań z lukami")
        rule.waitForText("I eat an _____")
        type("apple"); click("Sprawdź")
        rule.waitForText("Brawo! ✅")
        click("Dalej")
        rule.waitForText("The _____ sleeps")
        type("dog"); click("Sprawdź")
        rule.waitForText("Poprawnie: cat")
        click("Zakończ")
        click("Zakończ lekcję")
        rule.waitForText("50%")
        rule.waitForText("1 / 2 poprawnych")
    }

    /**
     * Polish recordings of the first card say "pies" and then "jabłko", scored 0% and 100%; the
     * summary history and the ASR_PL_FOR_EN stats must both read one right, one wrong.
     */
    @Test
    fun speakingScoresRightAndWrongAnswersAndUpdatesStats() {
        val s = setUp()
        show("learning_fiszki/${s.lessonId}/asr")
        click("NAGRAJ")
        record(s.fiszki[0], "pl", "pies")
        rule.waitForText("Twój wynik: 0%")
        click("NAGRAJ")
        record(s.fiszki[0], "pl", "jabłko")
        rule.waitForText("Twój wynik: 100%")
        click("Zakończ test i zobacz podsumowanie")
        rule.waitForText("Podsumowanie ćwiczeń")
        rule.waitForText("Skuteczność historyczna: 50% (1/2)")
        val stats = runBlocking { api.getAsrStatsForLesson(s.lessonId, "ASR_PL_FOR_EN") }.single()
        assertEquals(s.fiszki[0] to (1 to 1), stats.fiszkaId to (stats.poprawne to stats.niepoprawne))
    }

    /**
     * The photo "jabłk" scores 83%: under the 90 OCR threshold, so it counts as wrong, but over
     * the 70 speaking threshold, under which it would pass and the stats would read two right.
     */
    @Test
    fun writingSendsThePhotoForScoring() {
        val s = setUp()
        // Writing is judged by the OCR threshold, not the speaking one.
        val settings = SettingsRepository(ApplicationProvider.getApplicationContext())
        runBlocking { settings.setPassThreshold(70f); settings.setOcrPassThreshold(90f) }
        try {
            show("learning_fiszki/${s.lessonId}/ocr")
            written = "jabłko"
            click("ZRÓB ZDJĘCIE")
            rule.waitForText("Twój wynik: 100%")
            written = "jabłk"
            click("ZRÓB ZDJĘCIE")
            rule.waitForText("Twój wynik: 83%")
            val stats = runBlocking { api.getOcrStatsForLesson(s.lessonId, "OCR_PL_FOR_EN") }
            assertEquals(1 to 1, stats.single { it.fiszkaId == s.fiszki[0] }.let { it.poprawne to it.niepoprawne })
        } finally {
            // The OCR threshold goes back to 70 whether or not the steps above pass.
            runBlocking { settings.setOcrPassThreshold(70f) }
        }
    }

    /**
     * A Polish recording and an English photo of "apple" for the first card must leave its pending
     * ASR test done only in Polish and its pending OCR test done only in English.
     */
    @Test
    fun engineTestsSendRecordingAndPhotoAndMarkThemDone() {
        val s = setUp()
        show("child_tests")
        click("🎤 Nagraj")
        record(s.fiszki[0], "pl", "jabłko")
        rule.waitForText("ASR PL – Done dla fiszki ${s.fiszki[0]}")
        click("OCR")
        written = "apple"
        click("📷 Zdjęcie EN")
        rule.waitForText("OCR EN – Done dla fiszki ${s.fiszki[0]}")
        val asr = runBlocking { api.getPendingAsrTests().body()!! }.single { it.fiszka.id == s.fiszki[0] }
        assertTrue(asr.donePl && !asr.doneEn)
        val ocr = runBlocking { api.getPendingOcrTests().body()!! }.single { it.fiszka.id == s.fiszki[0] }
        assertTrue(!ocr.donePl && ocr.doneEn)
    }

    /**
     * Each source segment of the fiszki route opens its own mode, and the tests source given to
     * the classes screen reaches the fiszki screen through class and lesson.
     */
    @Test
    fun eachSourceOpensItsMode() {
        val s = setUp()
        val nav = show("learning_fiszki/${s.lessonId}/child")
        val modes = listOf(
            // Each marker differs from the one before, so the screen leaving cannot pass the check.
            "asr" to "NAGRAJ", "parent" to "Przejdź do zdań z lukami", "ocr" to "ZRÓB ZDJĘCIE",
            "child" to "Przejdź do zdań z lukami", "tests" to "Testy ASR i OCR"
        )
        for ((source, marker) in modes) {
            rule.runOnIdle { nav.navigate("learning_fiszki/${s.lessonId}/$source") }
            rule.waitForText(marker)
        }
        rule.runOnIdle { nav.navigate("learning_classes/tests") }
        click(s.className)
        click(s.lessonName)
        rule.waitForText("Testy ASR i OCR")
    }
}
