/*
 * Checks the game-word DAO on the app's database under Robolectric: rows keyed by game, class and
 * fiszka are inserted, read through the flow and the one-shot query, overwritten and deleted, and
 * each assertion relies on the rows the step before left.
 */
package com.example.wordplay.data

import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.data.games.GameWordEntity
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GameWordCacheTest {
    private fun word(gameId: String, classId: Long, fiszkaId: Long, namePl: String) = GameWordEntity(
        gameId = gameId, classId = classId, fiszkaId = fiszkaId, namePl = namePl, nameEn = "en-$namePl",
        opisPl = null, opisEn = null, imageUrl = null, audioPlUrl = null, audioEnUrl = null
    )

    @Test
    fun wordsAreObservedReplacedByKeyAndDeletedForTheirGameAndClassOnly() = runBlocking {
        val dao = GameDatabase.getInstance(ApplicationProvider.getApplicationContext()).gameWordDao()
        // The last two rows share fiszka 10 and "kot" with the first but differ in game or class,
        // so they must stay out of game "4", class 1.
        dao.insertAll(listOf(word("4", 1, 10, "kot"), word("4", 1, 11, "pies"), word("5", 1, 10, "kot"), word("4", 2, 10, "kot")))
        assertEquals(setOf("kot", "pies"), dao.observeWordsForGameAndClass("4", 1).first().map { it.namePl }.toSet())

        // Same game, class and fiszka as the "kot" row, so the row is replaced rather than added.
        dao.insertAll(listOf(word("4", 1, 10, "kotek")))
        assertEquals(setOf("kotek", "pies"), dao.getWordsForGameAndClass("4", 1).map { it.namePl }.toSet())

        dao.deleteForGameAndClass("4", 1)
        assertEquals(emptyList<GameWordEntity>(), dao.getWordsForGameAndClass("4", 1))
        assertEquals(listOf("kot"), dao.getWordsForGameAndClass("5", 1).map { it.namePl })
        assertEquals(listOf("kot"), dao.getWordsForGameAndClass("4", 2).map { it.namePl })
    }
}
