/*
 * Checks that the game route picks the game by its gameId argument and plays it with words cached
 * for the class. The test seeds a class with one word, adds a child to it, logs in as that child
 * and fills the word cache for game "11" before opening the route. It then navigates to "11",
 * expecting "Word Builder" with the word "cat", and to "9", expecting "Licytacja".
 */
package com.example.wordplay.ui.games

import androidx.compose.material3.Text
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.TestBackend
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordsRepository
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
import org.robolectric.annotation.Config
import unnamed.GameScreen

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class GameScreenTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun gameRouteOpensTheGameItsIdNamesWithTheClassWords() {
        val child = TestBackend.newUser("ROLE_USER", "CHILD")
        val api = ApiHolder.api
        // seedClass logs in a new teacher, so the class and the membership below are created
        // before the child logs in.
        val classId = seedClass(listOf("kot" to "cat"), name = "Zwierzęta")
        runBlocking { api.addUserToClass(classId, api.getChildrenUsers().body()!!.single { it.username == child }.id!!) }
        loginAs(child)
        val dao = GameDatabase.getInstance(ApplicationProvider.getApplicationContext()).gameWordDao()
        // The rebuild must report 1, the single seeded word, before the screen opens.
        assertEquals(1, runBlocking { GameWordsRepository(api, dao).rebuildWordsForGame("11", classId, 0.0) })

        val nav = rule.setNavContent("start") { nav ->
            composable("start") { Text("START") }
            composable(
                "game/{gameId}/{classId}",
                arguments = listOf(
                    navArgument("gameId") { type = NavType.StringType },
                    navArgument("classId") { type = NavType.LongType }
                )
            ) { GameScreen(nav, api) }
        }
        // Navigation runs on the UI thread; the second entry is pushed on top of the start
        // destination.
        rule.runOnUiThread { nav.navigate("game/11/$classId") }
        // The longer 10-second wait gives the game time to load its words from the cache.
        rule.waitForText("cat", timeoutMs = 10_000)
        rule.onNodeWithText("Word Builder").assertExists()

        // Same class, another game id: the screen chosen must follow gameId alone.
        rule.runOnUiThread { nav.navigate("game/9/$classId") }
        // waitForIdle lets the new destination compose before its title is checked.
        rule.waitForIdle()
        rule.onNodeWithText("Licytacja").assertExists()
    }
}
