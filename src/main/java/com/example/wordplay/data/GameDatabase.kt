/*
 * Holds one lazily built Room database per process for the games' word cache. The first
 * getInstance call creates it under a lock, and later calls return the same instance.
 */
package com.example.wordplay.data

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.example.wordplay.data.games.GameWordDao
import com.example.wordplay.data.games.GameWordEntity

/**
 * The games' word cache. GameDatabase_Impl is its generated implementation, which Room finds by
 * name.
 */
@Database(entities = [GameWordEntity::class], version = 1, exportSchema = false)
abstract class GameDatabase : RoomDatabase() {
    abstract fun gameWordDao(): GameWordDao

    companion object {
        /**
         * Volatile, so a thread that skips the lock still sees an instance that another thread
         * published.
         */
        @Volatile
        private var instance: GameDatabase? = null

        fun getInstance(context: Context): GameDatabase =
            instance ?: synchronized(this) {
                // The second null check inside the lock stops two threads that both saw null from
                // each building a database. The application context keeps the database from
                // holding on to an Activity.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    GameDatabase::class.java,
                    "game_words.db"
                ).build().also { instance = it }
            }
    }
}
