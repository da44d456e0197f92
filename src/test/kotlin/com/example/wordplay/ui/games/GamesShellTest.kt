/*
 * Tests how games get their word cache. The games list leads through a class picker that starts
 * GamePrepForegroundService, and the service fills cache rows for one game and class pair.
 * Robolectric only records started services, so the tests take the recorded intent or build one
 * and run the service by hand. They then poll the DAO until the expected Polish words appear.
 */
package com.example.wordplay.ui.games

import android.app.Application
import android.content.Intent
import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.services.GamePrepForegroundService
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.stats.part
import com.example.wordplay.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GamesShellTest {
    @get:Rule
    val rule = createComposeRule()

    @get:Rule
    val cache = ClearGameCache()

    private val app: Application = ApplicationProvider.getApplicationContext()
    /**
     * A getter, so each use asks GameDatabase.getInstance again instead of keeping one DAO.
     */
    private val dao get() = GameDatabase.getInstance(app).gameWordDao()

    /**
     * A set of Polish words, so order and duplicates do not affect comparisons.
     */
    private fun words(gameId: String, classId: Long) =
        runBlocking { dao.getWordsForGameAndClass(gameId, classId).map { it.namePl }.toSet() }

    private fun runPrepService(intent: Intent) {
        // Builds the service with the intent, then calls onCreate and onStartCommand with flags 0
        // and startId 1. Its work may finish later, which is why callers poll with waitUntil.
        Robolectric.buildService(GamePrepForegroundService::class.java, intent).create().startCommand(0, 1)
    }

    private fun prepIntent(gameId: String, classId: Long) = Intent(app, GamePrepForegroundService::class.java)
        .putExtra(GamePrepForegroundService.EXTRA_GAME_ID, gameId)
        .putExtra(GamePrepForegroundService.EXTRA_CLASS_ID, classId)

    @Test
    fun gameListLeadsThroughTheClassChoiceWhoseServiceFillsTheCacheToTheGame() {
        // A nanoTime suffix makes the name unique, so it can be found by its text among other
        // classes on the shared backend.
        val name = "Klasa gier ${System.nanoTime()}"
        val classId = seedClass(listOf("kot" to "cat", "pies" to "dog"), name = name)
        // The game route is a stub that echoes its arguments, so the test sees which game and
        // class the picker chose without running a game.
        rule.setNavContent("child_games") { nav ->
            composable("child_games") { unnamed.ChildGamesScreen(nav, ApiHolder.api) }
            composable("gameSelectClass/{gameId}") { unnamed.GameSelectClassScreen(nav, ApiHolder.api) }
            composable("game/{gameId}/{classId}", listOf(navArgument("gameId") { type = NavType.StringType },
                navArgument("classId") { type = NavType.LongType })) { e ->
                Text("game ${e.arguments?.getString("gameId")}/${e.arguments?.getLong("classId")}")
            }
        }
        rule.waitForText("TicTacToe")
        rule.onNodeWithText("TicTacToe").performClick()
        rule.waitForText(name)
        rule.onNodeWithText(name).performClick()
        // Picking "TicTacToe" and then the class is expected to land on game id 2 with this class
        // id.
        rule.waitForText("game 2/$classId")

        // nextStartedService is the intent passed to startService; its component must be the prep
        // service.
        val started = shadowOf(app).nextStartedService
        assertEquals(GamePrepForegroundService::class.java.name, started.component?.className)
        runPrepService(started)
        // The cache fills only after the service has run by hand; this polls for up to 5 seconds.
        rule.waitUntil(5_000) { words("2", classId) == setOf("kot", "pies") }
    }

    @Test
    fun theServiceRebuildsTheCacheOnlyForItsGameAndClass() {
        // Three runs cover two games for one class and one game for another class, so a later
        // rebuild can be checked against the two it must not touch.
        val a = seedClass(listOf("kot" to "cat", "pies" to "dog"))
        val b = seedClass(listOf("dom" to "house"), login = false)
        runPrepService(prepIntent("4", a))
        runPrepService(prepIntent("5", a))
        runPrepService(prepIntent("4", b))
        rule.waitUntil(5_000) { words("4", a).size == 2 && words("5", a).size == 2 && words("4", b).size == 1 }

        val pies = runBlocking { dao.getWordsForGameAndClass("4", a) }.single { it.namePl == "pies" }
        // After the card is deleted on the backend, only ("4", a) is rebuilt. ("5", a) keeps
        // "pies" and ("4", b) keeps "dom", so a rebuild replaces only its own pair.
        runBlocking { ApiHolder.api.deleteFiszka(pies.fiszkaId) }
        runPrepService(prepIntent("4", a))
        rule.waitUntil(5_000) { words("4", a) == setOf("kot") }
        assertEquals(setOf("kot", "pies"), words("5", a))
        assertEquals(setOf("dom"), words("4", b))
    }

    @Test
    fun theServiceLeavesOutWordsScoredAtOrAboveTheSavedReviewThreshold() {
        val classId = seedClass(listOf("kot" to "cat", "pies" to "dog"))
        val settings = SettingsRepository(app)
        runBlocking {
            val lessonId = ApiHolder.api.getLessonsForClass(classId).body()!!.single().id!!
            val kot = ApiHolder.api.getFiszkiForLesson(lessonId).body()!!.single { it.nazwaPl == "kot" }
            // Submits an evaluation for "kot" so that card carries a score, then saves a review
            // threshold of 50.
            ApiHolder.api.evaluateChildPlForEn(lessonId, kot.id!!, "gcp", part("kot"))
            settings.setReviewThreshold(50f)
        }
        // The finally block puts the threshold back to 0 even when an assertion fails, so the
        // saved setting does not filter words in later tests.
        try {
            runPrepService(prepIntent("4", classId))
            // Waits for any word and then asserts the exact set, so a wrong result fails with a
            // clear diff, not a timeout.
            rule.waitUntil(5_000) { words("4", classId).isNotEmpty() }
            assertEquals(setOf("pies"), words("4", classId))
        } finally {
            runBlocking { settings.setReviewThreshold(0f) }
        }
    }
}
