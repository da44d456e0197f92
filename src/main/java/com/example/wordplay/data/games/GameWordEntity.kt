package com.example.wordplay.data.games

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One word of a game's cache for a class: a copy of a fiszka, stored by GamePrepForegroundService.
 */
@Entity(
    tableName = "game_words",
    indices = [
        Index(value = ["gameId", "classId"]),
        Index(value = ["gameId", "classId", "fiszkaId"], unique = true)
    ]
)
/**
 * The unique index allows one row per fiszka for each game and class. id is only a surrogate key
 * that is assigned on insert.
 */
data class GameWordEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val gameId: String,
    val classId: Long,
    val fiszkaId: Long,
    val namePl: String?,
    val nameEn: String?,
    val opisPl: String?,
    val opisEn: String?,
    val imageUrl: String?,
    val audioPlUrl: String?,
    val audioEnUrl: String?
)
