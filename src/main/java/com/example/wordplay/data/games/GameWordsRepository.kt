package com.example.wordplay.data.games

import com.example.wordplay.network.WordPlayApi
import kotlinx.coroutines.flow.Flow

/**
 * The games' words: fiszki of a class fetched from the server and cached per game and class.
 */
class GameWordsRepository(
    private val api: WordPlayApi,
    private val dao: GameWordDao
) {
    fun observeWordsForGameAndClass(gameId: String, classId: Long): Flow<List<GameWordEntity>> =
        dao.observeWordsForGameAndClass(gameId, classId)

    /**
     * Replaces the cached words of this game and class with the class's fiszki that the server
     * selects for [reviewThreshold] (api/games/{classId}?score=); returns how many were stored.
     */
    suspend fun rebuildWordsForGame(gameId: String, classId: Long, reviewThreshold: Double): Int {
        val response = api.getFiszkiGames(classId, reviewThreshold)
        // A failed request throws before the delete, so the existing cache is kept.
        if (!response.isSuccessful) error("getFiszkiGames($classId) failed: HTTP ${response.code()}")
        // Fiszki without an id are skipped because fiszkaId is part of the unique key. A null body
        // stores nothing.
        val words = response.body().orEmpty().mapNotNull { f ->
            f.id?.let { fiszkaId ->
                GameWordEntity(
                    gameId = gameId, classId = classId, fiszkaId = fiszkaId,
                    namePl = f.nazwaPl, nameEn = f.nazwaEn, opisPl = f.opisPl, opisEn = f.opisEn,
                    imageUrl = f.picturePath, audioPlUrl = f.audioPathPl, audioEnUrl = f.audioPathEn
                )
            }
        }
        // Deleting first removes words the server no longer selects; REPLACE alone would keep
        // them.
        dao.deleteForGameAndClass(gameId, classId)
        dao.insertAll(words)
        // The count covers only rows built, after fiszki without an id were dropped.
        return words.size
    }
}
