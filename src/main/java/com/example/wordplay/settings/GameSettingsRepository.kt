/*
 * Stores two avatars, a difficulty level and a journey character filename in the game_settings
 * DataStore, and exposes them as one Flow. Avatars are saved as Gson JSON and parsed when read, so
 * a corrupt entry reads as null and the flow keeps working. Each setter runs its own edit
 * transaction. ensureLoadedFromServer fills in missing avatars from the server list.
 */
package com.example.wordplay.settings

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.example.wordplay.network.AvatarDto
import com.example.wordplay.network.WordPlayApi
import com.google.gson.Gson
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import retrofit2.Response

class GameSettingsRepository(private val context: Context) {
    private val gson = Gson()

    private val KEY_AVATAR_AI_JSON = stringPreferencesKey("avatar_ai_json")
    private val KEY_AVATAR_USER_JSON = stringPreferencesKey("avatar_user_json")
    private val KEY_DIFFICULTY = intPreferencesKey("difficulty")
    private val KEY_JOURNEY_CHARACTER = stringPreferencesKey("journey_character")

    /**
     * Emits again on every store change, and missing keys fall back to difficulty 5 and the
     * default character file.
     */
    val gameSettings: Flow<GameSettings> = context.gameSettingsDataStore.data.map { prefs ->
        GameSettings(
            avatarAI = prefs[KEY_AVATAR_AI_JSON]?.let { toAvatarDtoOrNull(it) },
            avatarUser = prefs[KEY_AVATAR_USER_JSON]?.let { toAvatarDtoOrNull(it) },
            difficulty = prefs[KEY_DIFFICULTY] ?: 5,
            journeyCharacterName = prefs[KEY_JOURNEY_CHARACTER] ?: "1. Aj/Aj.glb"

        )
    }

    suspend fun setAvatarAI(avatar: AvatarDto?) {
        context.gameSettingsDataStore.edit { p ->
            if (avatar == null) p.remove(KEY_AVATAR_AI_JSON) else p[KEY_AVATAR_AI_JSON] = gson.toJson(avatar)
        }
    }
    suspend fun setAvatarUser(avatar: AvatarDto?) {
        context.gameSettingsDataStore.edit { p ->
            if (avatar == null) p.remove(KEY_AVATAR_USER_JSON) else p[KEY_AVATAR_USER_JSON] = gson.toJson(avatar)
        }
    }

    suspend fun setDifficulty(level: Int) {
        // Clamps to 1..9, so 12 stores 9 and 0 stores 1.
        context.gameSettingsDataStore.edit { it[KEY_DIFFICULTY] = level.coerceIn(1, 9) }
    }

    suspend fun setJourneyCharacter(filename: String) {
        context.gameSettingsDataStore.edit { it[KEY_JOURNEY_CHARACTER] = filename }
    }

    /**
     * Any parse exception gives null, so bad stored JSON behaves like an unset avatar.
     */
    private fun toAvatarDtoOrNull(json: String): AvatarDto? {
        return try {
            gson.fromJson(json, AvatarDto::class.java)
        } catch (_: Exception) {
            null
        }
    }

    suspend fun ensureLoadedFromServer(api: WordPlayApi) {
        val current = gameSettings.first()
        // The network call is skipped only when both avatars are set; if either is missing, both
        // are replaced.
        if (current.avatarAI != null && current.avatarUser != null) return
        val resp = api.getGameAvatarsAvailable()
        // first() throws NoSuchElementException when no avatar of that group is returned, and then
        // nothing is saved.
        val ai = resp.computerAvailable().first()
        val user = resp.notComputerAvailable().first()

        setAvatarAI(ai)
        setAvatarUser(user)

    }

    /**
     * A null body counts as an empty list, and mode must match the text exactly.
     */
    fun Response<List<AvatarDto>>.computerAvailable(): List<AvatarDto> {
        val body = body().orEmpty()
        return body.filter { it.mode == "Computer available" }
    }

    fun Response<List<AvatarDto>>.notComputerAvailable(): List<AvatarDto> {
        val body = body().orEmpty()
        return body.filter { it.mode != "Computer available"}
    }
}
