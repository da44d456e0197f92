package com.example.wordplay.ui.games

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.compose.composable
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.TestBackend
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordEntity
import com.example.wordplay.loginAs
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.games.auction.AuctionScreen
import com.example.wordplay.ui.games.snake.SnakeScreen
import com.example.wordplay.ui.games.wheeloffortune.WheelOfFortuneScreen
import com.example.wordplay.ui.games.wordbuilder.WordBuilderScreen
import com.example.wordplay.ui.games.wordtetris.WordTetrisScreen
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

private val nextClassId = AtomicLong(900_000)

/** Puts [words] (namePl to nameEn) into the game cache for a fresh class of [gameId]; returns its id. */
fun seedWords(gameId: String, vararg words: Pair<String, String>): Long = runBlocking {
    val classId = nextClassId.incrementAndGet()
    val dao = GameDatabase.getInstance(ApplicationProvider.getApplicationContext()).gameWordDao()
    dao.insertAll(words.mapIndexed { i, (pl, en) ->
        GameWordEntity(
            gameId = gameId, classId = classId, fiszkaId = i + 1L, namePl = pl, nameEn = en, opisPl = null,
            opisEn = null, imageUrl = "api/fiszki/image/${i + 1}", audioPlUrl = null, audioEnUrl = null
        )
    })
    classId
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class MoreGamesTest {
    @get:Rule val rule = createComposeRule()

    @Before fun login() = loginAs(TestBackend.newUser("ROLE_USER", "CHILD"))

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        rule.setNavContent("game") { composable("game") { content() } }
    }

    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(10_000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun SemanticsNodeInteractionCollection.centers(): List<Offset> =
        fetchSemanticsNodes().map { it.boundsInRoot.center }

    @Test
    fun snakeCollectsTheWordLetterByLetter() {
        val classId = seedWords("8", "kot" to "cat")
        show { SnakeScreen({}, {}, "8", classId) }
        waitFor("?? Zbierz: kot")
        rule.mainClock.autoAdvance = false
        val start = rule.onAllNodesWithText("??").centers().single()
        val pitch = rule.onAllNodesWithText("🟢").centers().minOf { abs(start.x - it.x) }
        var dir = "R"
        repeat(300) {
            if (rule.onAllNodesWithText("Słowa: 1").fetchSemanticsNodes().isNotEmpty()) return@repeat
            val collected = (2 downTo 0).first { k ->
                k == 0 || rule.onAllNodesWithText("Zebrano: " + "KOT".take(k)).fetchSemanticsNodes().isNotEmpty()
            }
            val head = rule.onAllNodesWithText("??").centers().single()
            val target = rule.onAllNodesWithText("KOT"[collected].toString()).centers()
                .minByOrNull { abs(it.x - head.x) + abs(it.y - head.y) } ?: head
            val dr = ((target.y - head.y) / pitch).roundToInt()
            val dc = ((target.x - head.x) / pitch).roundToInt()
            val want = when {
                dr != 0 && dir in listOf("U", "D") -> dir
                dr != 0 -> if (dr > 0) "D" else "U"
                dir in listOf("L", "R") -> dir
                else -> if (dc > 0) "R" else "L"
            }
            if (want != dir) {
                rule.onNodeWithText(mapOf("U" to "^", "D" to "˅", "L" to "<", "R" to ">")[want]!!).performClick()
                dir = want
            }
            rule.mainClock.advanceTimeBy(500)
        }
        rule.onNodeWithText("Słowa: 1").assertExists()
        rule.onNodeWithText("Punkty: 35").assertExists()
    }

    @Test
    fun auctionWonByBiddingHighAndAnsweringEveryRound() {
        val classId = seedWords("9", "kot" to "cat")
        show { AuctionScreen({}, {}, "9", classId) }
        waitFor("Licytuj")
        repeat(8) {
            repeat(8) { rule.onNodeWithText("+5").performClick() }
            rule.onNodeWithText("Twoja oferta: 50 pkt").assertExists()
            rule.onNodeWithText("Licytuj").performClick()
            rule.onNodeWithText("Odpowiedz").performTextInput("Kot")
            rule.onNodeWithText("Potwierdz").performClick()
            rule.onNodeWithText("Brawo! +50 pkt").assertExists()
            rule.onNodeWithText("Następna runda").performClick()
        }
        rule.onNodeWithText("Gracz wygrywa!\nGracz: 500 pkt\nKomputer: 100 pkt").assertExists()
    }

    @Test
    fun wheelQuizAnsweredRightScoresForThePlayer() {
        val names = listOf("kot" to "cat", "pies" to "dog", "dom" to "house", "las" to "forest", "ryba" to "fish", "koń" to "horse")
        val classId = seedWords("3", *names.toTypedArray())
        show { WheelOfFortuneScreen({}, {}, "3", classId) }
        waitFor("Krecic kolem")
        rule.waitUntil(120_000) {
            val quiz = rule.onAllNodesWithText("Kliknij obrazek dla:", substring = true).fetchSemanticsNodes().isNotEmpty()
            if (!quiz && SemanticsProperties.Disabled !in rule.onNodeWithText("Krecic kolem").fetchSemanticsNode().config) {
                rule.onNodeWithText("Krecic kolem").performClick()
            }
            quiz
        }
        val asked = names.map { it.second }.single {
            rule.onAllNodesWithText("Kliknij obrazek dla: $it").fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText(asked).performClick()
        waitFor("Dobrze!", substring = true)
    }

    @Test
    fun wordTetrisScoresAWordBuiltInARowAndEndsAfterThreeMissedWords() {
        val classId = seedWords("10", "kot" to "cat")
        show { WordTetrisScreen({}, {}, "10", classId) }
        waitFor("cat")
        rule.onNodeWithContentDescription("Rzuc").performClick()      // K O lands bottom, cols 3-4
        rule.onNodeWithContentDescription("Prawo").performClick()
        rule.onNodeWithContentDescription("Prawo").performClick()
        rule.onNodeWithContentDescription("Rzuc").performClick()      // T beside them: KOT
        rule.onNodeWithText("Brawo! +30 pkt").assertExists()
        rule.onNodeWithText("Pkt: 30").assertExists()
        rule.onNodeWithText("Słowa: 1").assertExists()

        repeat(3) {                                                               // T falls onto K: no word
            rule.onNodeWithContentDescription("Rzuc").performClick()
            rule.onNodeWithContentDescription("Rzuc").performClick()
        }
        rule.onNodeWithText("Koniec gry").assertExists()
        rule.onNodeWithText("Punkty: 30\nSłowa: 1").assertExists()
    }

    @Test
    fun wordBuilderWonByBuildingEveryWord() {
        val classId = seedWords("11", "kot" to "cat")
        show { WordBuilderScreen({}, {}, "11", classId) }
        waitFor("cat")
        repeat(5) {
            "KOT".forEach { rule.onNodeWithText(it.toString()).performClick() }
            rule.onNodeWithText("Sprawdź").performClick()
            rule.onNodeWithText("Brawo! +10 pkt").assertExists()
            rule.onNodeWithText("Dalej").performClick()
        }
        rule.onNodeWithText("Wygrana!").assertExists()
        rule.onNodeWithText("Punkty: 50\nPoprawne słowa: 5/5").assertExists()
    }
}
