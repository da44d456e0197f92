package com.example.wordplay.repositories

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The DataStore behind SettingsRepository; the delegate keeps one instance per process.
 */
val Context.dataStore by preferencesDataStore(name = "settings")
