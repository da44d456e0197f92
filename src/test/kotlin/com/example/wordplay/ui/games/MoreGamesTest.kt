/*
 * Plays five word games (snake, auction, wheel of fortune, word tetris and word builder) through
 * their Compose screens under Robolectric, each with words written straight into the game word
 * cache by seedWords under a new class id. Before each test a new child user is logged in; show
 * hosts the screen as the only nav destination; the test waits for the first prompt, then clicks
 * and types through the game and checks the score texts. The snake test runs the main clock by
 * hand: board reads the 8×8 grid from screen positions, tick steps frames until the grid changes,
 * and a breadth-first search picks the turn towards the next letter.
 */
package com.example.wordplay.ui.games

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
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
import com.example.wordplay.waitForText
import java.util.concurrent.atomic.AtomicLong
import kotlin.math.roundToInt
import kotlinx.coroutines.runBlocking
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Counter shared by every seedWords call; incrementAndGet gives each call in this process a class
 * id no other call gets, so seeded words of one test sit under their own class.
 */
private val nextClassId = AtomicLong(900_000)

/** Puts [words] (namePl to nameEn) into the game cache for a fresh class of [gameId]; returns its id. */
fun seedWords(gameId: String, vararg words: Pair<String, String>): Long = runBlocking {
    // The first call yields 900_001, the next 900_002.
    val classId = nextClassId.incrementAndGet()
    val dao = GameDatabase.getInstance(ApplicationProvider.getApplicationContext()).gameWordDao()
    // Each pair becomes one entity whose fiszkaId is its 1-based position, and the image URL
    // carries the same number: the second pair gets fiszkaId 2 and "api/fiszki/image/2".
    // Descriptions and audio are null.
    dao.insertAll(words.mapIndexed { i, (pl, en) ->
        GameWordEntity(
            gameId = gameId, classId = classId, fiszkaId = i + 1L, namePl = pl, nameEn = en, opisPl = null,
            opisEn = null, imageUrl = "api/fiszki/image/${i + 1}", audioPlUrl = null, audioEnUrl = null
        )
    })
    // The id is the value of runBlocking, so the caller gets it only after the insert has
    // returned.
    classId
}

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port")
class MoreGamesTest {
    @get:Rule val rule = createComposeRule()

    /**
     * Each test runs logged in as a newly created user made with ROLE_USER and CHILD.
     */
    @Before fun login() = loginAs(TestBackend.newUser("ROLE_USER", "CHILD"))

    private fun show(content: @androidx.compose.runtime.Composable () -> Unit) {
        // The game screen is the only destination, under the route "game".
        rule.setNavContent("game") { composable("game") { content() } }
    }

    /** The snake board as shown: (row, column) to the cell's text (" ", a letter, "??" head, "🟢" body). */
    private fun board(): Map<Pair<Int, Int>, String> {
        // Takes every node with text, pairs its joined text with the centre of its bounds in root
        // coordinates, and keeps only what a cell can show: a blank, "??", "🟢" or one capital A–Z
        // letter.
        val cells = rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .map { it.config[SemanticsProperties.Text].joinToString() to it.boundsInRoot.center }
            .filter { (t, _) -> t in listOf(" ", "??", "🟢") || t.length == 1 && t[0] in 'A'..'Z' }
        // An 8×8 board gives exactly 64 cells; any other text on screen that matches the filter,
        // such as a lone capital, makes this check fail.
        check(cells.size == 64)
        val x0 = cells.minOf { it.second.x }
        val y0 = cells.minOf { it.second.y }
        // Cell pitch is the span between the leftmost and rightmost centres over seven gaps.
        // Centres at x 20 and 370 give a pitch of 50. The same pitch is used for rows, which
        // assumes square cells.
        val pitch = (cells.maxOf { it.second.x } - x0) / 7
        // With x0 20, y0 70 and pitch 50, a centre at (120, 270) maps to row 4, column 2.
        return cells.associate { (t, c) -> Pair(((c.y - y0) / pitch).roundToInt(), ((c.x - x0) / pitch).roundToInt()) to t }
    }

    @Test
    fun snakeCollectsTheWordLetterByLetter() {
        val classId = seedWords("8", "kot" to "cat")
        show { SnakeScreen({}, {}, "8", classId) }
        rule.waitForText("cat")                                  // the English prompt; the Polish answer is masked
        rule.onNodeWithText("_ _ _").assertExists()
        // With auto-advance off, the game's timer moves only when tick advances frames, so the
        // board can be read between steps.
        rule.mainClock.autoAdvance = false
        // Button labels to (row, column) deltas; the same labels are the texts clicked below to
        // turn.
        val moves = mapOf("^" to Pair(-1, 0), "˅" to Pair(1, 0), "<" to Pair(0, -1), ">" to Pair(0, 1))
        // Adding 8 before the modulo keeps the result in 0..7, so moves wrap around the edges: (0,
        // 3).go("^") gives (7, 3).
        fun Pair<Int, Int>.go(d: String) = moves.getValue(d).let { Pair((first + it.first + 8) % 8, (second + it.second + 8) % 8) }
        // single fails unless exactly one cell shows the head.
        fun Map<Pair<Int, Int>, String>.head() = entries.single { it.value == "??" }.key
        var b = board()
        var dir = ">"
        // One game tick, frame by frame until the board changes; the head's step gives the direction (a jump: reset, right).
        fun tick() {
            val old = b
            // Advances at most 41 frames, reading the board after each one and stopping at the
            // first change.
            for (i in 0..40) { rule.mainClock.advanceTimeByFrame(); b = board(); if (b != old) break }
            check(b != old) { "the snake stopped" }
            dir = moves.keys.firstOrNull { old.head().go(it) == b.head() } ?: ">"
        }
        // The first tick finds the direction the snake actually moves in before any planning.
        tick()
        // At most 40 moves; once "Słowa: 1" is shown, the remaining iterations do nothing.
        repeat(40) {
            if (rule.onAllNodesWithText("Słowa: 1").fetchSemanticsNodes().isNotEmpty()) return@repeat
            val mask = rule.onNodeWithText("_", substring = true).fetchSemanticsNode().config[SemanticsProperties.Text]
            // The needed letter is indexed by how many capitals the mask already shows: "K _ _"
            // has one, so need is "O".
            val need = "KOT"[mask.single().text.count { it in 'A'..'Z' }].toString()
            // Shortest way to the needed letter over empty cells (no body, no wrong letter, no turning back).
            val head = b.head()
            // Maps each reached cell to the first move taken from the head on the way there; the
            // queue holds cells in breadth-first order.
            val first = mutableMapOf<Pair<Int, Int>, String>()
            val queue = ArrayDeque<Pair<Int, Int>>()
            // Only blanks and the needed letter can be entered; body cells and other letters are
            // never queued.
            fun visit(p: Pair<Int, Int>, via: String) { if (p !in first && b[p] in listOf(" ", need)) { first[p] = via; queue.add(p) } }
            // Drops the move that reverses the current direction: with dir ">", "<" goes left, and
            // ">" from there returns to the head, so it is filtered out.
            moves.keys.filter { head.go(it).go(dir) != head }.forEach { visit(head.go(it), it) }
            // The search stops once the front of the queue holds the needed letter, which is then
            // a nearest one; each expanded cell passes its own first move on to its neighbours.
            while (queue.isNotEmpty() && b[queue.first()] != need) queue.removeFirst().let { p -> moves.keys.forEach { visit(p.go(it), first.getValue(p)) } }
            // If the letter cannot be reached, the queue empties and the snake keeps its current
            // direction.
            val want = queue.firstOrNull()?.let(first::getValue) ?: dir
            if (want != dir) rule.onNodeWithText(want).performClick()
            tick()
        }
        rule.onNodeWithText("Słowa: 1").assertExists()
        // A single three-letter word must give 35 points.
        rule.onNodeWithText("Punkty: 35").assertExists()
    }

    @Test
    fun auctionWonByBiddingHighAndAnsweringEveryRound() {
        val classId = seedWords("9", "kot" to "cat")
        show { AuctionScreen({}, {}, "9", classId) }
        // "Licytuj" is the bid button; its appearance marks the screen as ready.
        rule.waitForText("Licytuj")
        rule.onNodeWithText("Przetłumacz na polski").assertExists()
        // Eight rounds, each bid, answered and closed the same way.
        repeat(8) {
            // Eight clicks of +5 must bring the shown offer to 50 pkt.
            repeat(8) { rule.onNodeWithText("+5").performClick() }
            rule.onNodeWithText("Twoja oferta: 50 pkt").assertExists()
            rule.onNodeWithText("Licytuj").performClick()
            rule.onNodeWithText("PL -> EN").performClick()          // the mode is locked while the answer is due
            // "Kot" is the Polish word for the prompt, matching "Przetłumacz na polski"; the
            // assertion below shows a match regardless of case.
            rule.onNodeWithText("Odpowiedz").performTextInput("Kot")
            rule.onNodeWithText("Potwierdz").performClick()
            rule.onNodeWithText("Brawo! +50 pkt").assertExists()
            rule.onNodeWithText("Następna runda").performClick()
        }
        // The closing text must show both totals in one node, lines separated by newlines.
        rule.onNodeWithText("Gracz wygrywa!\nGracz: 500 pkt\nKomputer: 100 pkt").assertExists()
    }

    @Test
    fun wheelQuizAnsweredRightScoresForThePlayer() {
        val names = listOf("kot" to "cat", "pies" to "dog", "dom" to "house", "las" to "forest", "ryba" to "fish", "koń" to "horse")
        val classId = seedWords("3", *names.toTypedArray())
        show { WheelOfFortuneScreen({}, {}, "3", classId) }
        rule.waitForText("Krecic kolem")
        // Polls for up to 120 seconds, pressing the spin button whenever it is enabled, until a
        // quiz prompt appears; spins that bring no quiz are simply repeated.
        rule.waitUntil(120_000) {
            val quiz = rule.onAllNodesWithText("Kliknij obrazek dla:", substring = true).fetchSemanticsNodes().isNotEmpty()
            if (!quiz && SemanticsProperties.Disabled !in rule.onNodeWithText("Krecic kolem").fetchSemanticsNode().config) {
                rule.onNodeWithText("Krecic kolem").performClick()
            }
            quiz
        }
        // Finds which English word is asked; single fails if none or more than one prompt matches.
        val asked = names.map { it.second }.single {
            rule.onAllNodesWithText("Kliknij obrazek dla: $it").fetchSemanticsNodes().isNotEmpty()
        }
        // The node whose whole text is the asked word is clicked as the answer; the prompt itself
        // has a longer text, so it does not match.
        rule.onNodeWithText(asked).performClick()
        rule.waitForText("Dobrze!", substring = true)
    }

    @Test
    fun wordTetrisScoresAWordBuiltInARowAndEndsAfterThreeMissedWords() {
        val classId = seedWords("10", "kot" to "cat")
        show { WordTetrisScreen({}, {}, "10", classId) }
        rule.waitForText("cat")
        rule.onNodeWithContentDescription("Rzuc").performClick()      // K O lands bottom, cols 3-4
        rule.onNodeWithContentDescription("Prawo").performClick()
        rule.onNodeWithContentDescription("Prawo").performClick()
        rule.onNodeWithContentDescription("Rzuc").performClick()      // T beside them: KOT
        rule.onNodeWithText("Brawo! +30 pkt").assertExists()
        rule.onNodeWithText("Pkt: 30").assertExists()
        rule.onNodeWithText("Słowa: 1").assertExists()

        // Three drops of two pieces each; every one must miss the word for the game to end.
        repeat(3) {                                                               // T falls onto K: no word
            rule.onNodeWithContentDescription("Rzuc").performClick()
            rule.onNodeWithContentDescription("Rzuc").performClick()
        }
        // Three missed words end the game, and the earlier 30 points and one word remain in the
        // summary.
        rule.onNodeWithText("Koniec gry").assertExists()
        rule.onNodeWithText("Punkty: 30\nSłowa: 1").assertExists()
    }

    @Test
    fun wordBuilderWonByBuildingEveryWord() {
        val classId = seedWords("11", "kot" to "cat")
        show { WordBuilderScreen({}, {}, "11", classId) }
        rule.waitForText("cat")
        // Five rounds of the same word, tapping its letters in order before checking.
        repeat(5) {
            "KOT".forEach { rule.onNodeWithText(it.toString()).performClick() }
            rule.onNodeWithText("Sprawdź").performClick()
            rule.onNodeWithText("Brawo! +10 pkt").assertExists()
            rule.onNodeWithText("Dalej").performClick()
        }
        rule.onNodeWithText("Wygrana!").assertExists()
        // Five correct words at 10 points each make 50.
        rule.onNodeWithText("Punkty: 50\nPoprawne słowa: 5/5").assertExists()
    }
}
