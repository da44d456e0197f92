/*
 * Tests the screen that lists a lesson's fiszki. A teacher adds, edits and deletes a card through
 * its dialog and records Polish and English audio, which must end up downloadable from the
 * backend. openFiszki logs in a new teacher and seeds a class and lesson through the API,
 * optionally with cards. It then navigates to the route with the lesson id, so each test starts
 * from its own lesson. Results are checked on screen and by reading the lesson back from the API.
 */
package com.example.wordplay.ui.fiszki

import android.Manifest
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
import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.FiszkaRequestDto
import com.example.wordplay.network.LessonDto
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import java.io.File
import kotlinx.coroutines.runBlocking
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.ApiFiszkiScreen

@RunWith(RobolectricTestRunner::class)
class FiszkiScreenTest {
    @get:Rule val rule = createComposeRule()
    private val api get() = ApiHolder.api // read after TestBackend has set the base URL

    /** A fresh teacher's lesson, shown on the fiszki route. */
    private fun openFiszki(vararg words: Pair<String, String>): Long {
        loginAs(TestBackend.newUser("ROLE_TEACHER"))
        val lessonId = runBlocking {
            val classId = api.createClass(ClassDto(name = "Klasa F")).body()!!.id!!
            val id = api.createLesson(classId, LessonDto(name = "Dom")).body()!!.id!!
            // Each pair becomes one card with only the Polish and English words given; the other
            // five request fields are passed as null.
            words.forEach { (pl, en) -> api.createFiszkaForLesson(id, FiszkaRequestDto(pl, en, null, null, null, null, null)) }
            id
        }
        // The empty start destination means navigating pushes the fiszki route onto a back stack,
        // so the screen gets real lessonId and lessonName arguments.
        val nav = rule.setNavContent("start") { nav ->
            composable("start") {}
            composable(
                "api/fiszki/{lessonId}/{lessonName}",
                arguments = listOf(
                    navArgument("lessonId") { type = NavType.LongType },
                    navArgument("lessonName") { type = NavType.StringType }
                )
            ) { ApiFiszkiScreen(ApiHolder.api, nav) }
        }
        // The name in the route is the same "Dom" used when the lesson was created.
        rule.runOnIdle { nav.navigate("api/fiszki/$lessonId/Dom") }
        // Returns the lesson id so tests can read its cards back through getFiszkiForLesson.
        return lessonId
    }

    @Test
    fun aTeacherCreatesEditsAndDeletesFiszki() {
        val lessonId = openFiszki()
        rule.waitForText("Brak fiszek w tej lekcji")

        rule.onNodeWithContentDescription("Dodaj fiszkę").performClick()
        rule.onNodeWithText("Słowo (PL)").performTextInput("kot")
        rule.onNodeWithText("Słowo (EN)").performTextInput("cat")
        rule.onNodeWithText("Zapisz").performClick()
        rule.waitForText("Nowa fiszka", present = false)
        // A list row shows the Polish and English words joined by " / ".
        rule.waitForText("kot / cat")

        // The lesson has a single card, so the single "Edytuj" and later "Usuń" icons belong to
        // it.
        rule.onNodeWithContentDescription("Edytuj").performClick()
        rule.onNodeWithText("Słowo (EN)").performTextClearance()
        rule.onNodeWithText("Słowo (EN)").performTextInput("kitty")
        rule.onNodeWithText("Zapisz").performClick()
        rule.waitForText("kot / kitty")
        // Reading nazwaEn from the API confirms the edit was stored, not only shown.
        assertEquals(listOf("kitty"), runBlocking { api.getFiszkiForLesson(lessonId).body()!!.map { it.nazwaEn } })

        rule.onNodeWithContentDescription("Usuń").performClick()
        rule.waitForText("Brak fiszek w tej lekcji")
        assertEquals(0, runBlocking { api.getFiszkiForLesson(lessonId).body()!!.size })
    }

    @Test
    fun recordingsInBothLanguagesAreUploadedForTheCard() {
        // Grants RECORD_AUDIO through Robolectric's shadow application before the screen opens, so
        // the screen finds the permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val lessonId = openFiszki("pies" to "dog")
        // Both marks start as "–" because the seeded card has no recordings.
        rule.waitForText("Audio PL: –, EN: –")
        // single fails unless the lesson holds exactly the one seeded card; its id names the cache
        // files.
        val fiszkaId = runBlocking { api.getFiszkiForLesson(lessonId).body()!!.single().id!! }
        val cache = RuntimeEnvironment.getApplication().cacheDir

        // Picks the language (Polish unless "Po angielsku" is clicked), starts and stops
        // recording, then writes known text into the file named after card id and language before
        // confirming, so the upload carries content the test can compare.
        fun record(lang: String, spoken: String) {
            rule.onNodeWithContentDescription("Nagraj audio").performClick()
            if (lang == "en") rule.onNodeWithText("Po angielsku").performClick()
            rule.onNodeWithText("Nagrywaj").performClick()
            rule.onNodeWithText("Zatrzymaj").performClick()
            // MediaRecorder records nothing here: put the "recording" where the dialog wrote it.
            File(cache, "fiszka_${fiszkaId}_$lang.m4a").writeText(spoken)
            rule.onNodeWithText("Zatwierdź").performClick()
        }

        record("pl", "pies")
        // The Polish mark turns to ✓ only after its upload, and English is still "–", so each
        // language is stored on its own.
        rule.waitForText("Audio PL: ✓, EN: –")
        record("en", "dog")
        rule.waitForText("Audio PL: ✓, EN: ✓")

        // Re-reads the card to get the server paths that the two uploads set.
        val f = runBlocking { api.getFiszkiForLesson(lessonId).body()!!.single() }
        // Fetches a path relative to BASE_URL with the app's own OkHttp client and returns the
        // body as text; use closes the response.
        fun media(path: String) = ApiHolder.client.newCall(Request.Builder().url(ApiHolder.BASE_URL + path).build())
            .execute().use { it.body!!.string() }
        // The downloaded bodies equal the text written into each cache file, so each language's
        // recording went to its own path.
        assertEquals("pies", media(f.audioPathPl!!))
        assertEquals("dog", media(f.audioPathEn!!))
    }
}
