/*
 * Declares Room access to game_words; each query is keyed by game id and class id, and the
 * repository rebuilds a set by deleting and then inserting.
 */
package com.example.wordplay.data.games

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface GameWordDao {
    /**
     * REPLACE makes a row that matches an existing gameId, classId and fiszkaId overwrite the old
     * row instead of breaking the unique index.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(words: List<GameWordEntity>)

    @Query("DELETE FROM game_words WHERE gameId = :gameId AND classId = :classId")
    suspend fun deleteForGameAndClass(gameId: String, classId: Long)

    @Query("SELECT * FROM game_words WHERE gameId = :gameId AND classId = :classId")
    suspend fun getWordsForGameAndClass(gameId: String, classId: Long): List<GameWordEntity>

    /**
     * Not suspend: the returned Flow emits again whenever game_words changes.
     */
    @Query("SELECT * FROM game_words WHERE gameId = :gameId AND classId = :classId")
    fun observeWordsForGameAndClass(gameId: String, classId: Long): Flow<List<GameWordEntity>>
}
