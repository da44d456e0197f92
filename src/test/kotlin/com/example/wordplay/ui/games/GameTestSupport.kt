package com.example.wordplay.ui.games

import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.TestBackend
import com.example.wordplay.data.GameDatabase
import com.example.wordplay.data.games.GameWordsRepository
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.FiszkaRequestDto
import com.example.wordplay.network.LessonDto
import com.example.wordplay.settings.GameSettingsRepository
import java.time.Duration
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.rules.TestWatcher
import org.junit.runner.Description
import org.robolectric.Shadows.shadowOf

/**
 * A new class named [name] with one lesson of [words] (Polish to English), owned by a fresh teacher
 * who stays logged in ([login] false: by the one logged in now); returns the class id.
 */
fun seedClass(
    words: List<Pair<String, String>>, pictures: Boolean = false,
    name: String = "Klasa ${System.nanoTime()}", login: Boolean = true
): Long = runBlocking {
    // With login false, the user logged in now owns the class, e.g. a second class for the same
    // teacher.
    if (login) loginAs(TestBackend.newUser("ROLE_TEACHER", "TEACHER"))
    // Read after loginAs, so the API holder in use carries the current login.
    val api = ApiHolder.api
    val classId = api.createClass(ClassDto(name = name)).body()!!.id!!
    val lessonId = api.createLesson(classId, LessonDto(name = "Lekcja")).body()!!.id!!
    for ((pl, en) in words) {
        val f = api.createFiszkaForLesson(lessonId, FiszkaRequestDto(pl, en, null, null, null, null, null)).body()!!
        if (pictures) {
            // The "picture" bytes are just the English word, so a stored picture can be matched to
            // its card. They are not a real JPEG.
            val part = MultipartBody.Part.createFormData("file", "$en.jpg", en.toByteArray().toRequestBody("image/jpeg".toMediaType()))
            // Fails at once on a failed upload, instead of later in the game under test.
            check(api.uploadFiszkaPicture(f.id, lessonId, part).isSuccessful)
        }
    }
    classId
}

/** Fills the game's word cache for the class as the preparation service does; sets the difficulty. */
fun prepareGame(gameId: String, classId: Long, difficulty: Int = 9) = runBlocking {
    val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    GameWordsRepository(ApiHolder.api, GameDatabase.getInstance(context).gameWordDao())
        .rebuildWordsForGame(gameId, classId, 0.0)
    GameSettingsRepository(context).setDifficulty(difficulty)
}

/** Moves the games' clocks (composition and main looper) on by [ms]. */
fun ComposeContentTestRule.advance(ms: Long) {
    // Composition time alone does not run Handler or main-dispatcher work, and looper time alone
    // does not run frame-driven effects. Both clocks must move.
    mainClock.advanceTimeBy(ms)
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** Moves the games' clocks on in small steps until [condition] holds (at most [maxMs] of game time). */
fun ComposeContentTestRule.advanceUntil(maxMs: Long = 30_000, condition: () -> Boolean) {
    // Checked before each 100 ms step, so the overshoot is under 100 ms. With maxMs 30_000 the
    // loop takes at most 300 steps, then fails.
    var t = 0L
    while (!condition()) {
        check(t < maxMs) { "not reached after $maxMs ms of game time" }
        advance(100)
        t += 100
    }
}

/** Empties the word cache after a test: the database outlives the test, later tests expect it empty. */
class ClearGameCache : TestWatcher() {
    /**
     * Room refuses clearAllTables on the main thread, hence the IO dispatcher.
     */
    override fun finished(description: Description) = runBlocking(Dispatchers.IO) {
        GameDatabase.getInstance(ApplicationProvider.getApplicationContext()).clearAllTables()
    }
}
