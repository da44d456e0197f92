/*
 * Declares the single preferences DataStore named game_settings, reachable from any Context.
 */
package com.example.wordplay.settings

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

val Context.gameSettingsDataStore by preferencesDataStore(name = "game_settings")
