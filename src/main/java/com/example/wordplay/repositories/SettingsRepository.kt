/*
 * Keeps user preferences in two separate stores. The DataStore reached through context.dataStore
 * holds the language, the ASR and OCR choices for Pl and En, and three float thresholds. A private
 * SharedPreferences file named "settings" holds only the username. userSettings turns each
 * DataStore snapshot into a UserSettings, while each setter writes a single key, so collectors of
 * userSettings receive the new snapshot after any setter finishes. The username never appears in
 * userSettings.
 */
package com.example.wordplay.repositories

import android.content.Context

import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

import com.example.wordplay.settings.UserSettings

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SettingsRepository(private val context: Context) {
    /**
     * Inside the userSettings lambda, the parameter named prefs shadows this field.
     */
    private val prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE)

    private val KEY_LANGUAGE = stringPreferencesKey("language")
    private val KEY_ASRPl = stringPreferencesKey("asrPl")
    private val KEY_ASREn = stringPreferencesKey("asrEn")
    private val KEY_OCRPl = stringPreferencesKey("ocrPl")
    private val KEY_OCREn = stringPreferencesKey("ocrEn")
    private val KEY_PASS_THRESHOLD = floatPreferencesKey("pass_threshold")
    private val KEY_OCRPASS_THRESHOLD = floatPreferencesKey("ocrpass_threshold")
    private val KEY_REVIEW_THRESHOLD = floatPreferencesKey("review_threshold")


    /**
     * Any key that is absent falls back to a default. On an empty store this yields language "pl",
     * "gcp" for both ASR entries, "gcv" for both OCR entries, 70f for both pass thresholds and 0f
     * for review_threshold.
     */
    val userSettings: Flow<UserSettings> = context.dataStore.data.map { prefs ->
        UserSettings(
            language = prefs[KEY_LANGUAGE] ?: "pl",
            asrPl = prefs[KEY_ASRPl] ?: "gcp",
            asrEn = prefs[KEY_ASREn] ?: "gcp",

            ocrPl = prefs[KEY_OCRPl] ?: "gcv",
            ocrEn = prefs[KEY_OCREn] ?: "gcv",

            pass_threshold = prefs[KEY_PASS_THRESHOLD] ?: 70f,
            ocrpass_threshold = prefs[KEY_OCRPASS_THRESHOLD] ?: 70f,
            review_threshold = prefs[KEY_REVIEW_THRESHOLD] ?: 0f,
        )
    }

    /**
     * Each setter runs its own suspending edit on the DataStore, so two calls are two separate
     * writes.
     */
    suspend fun setLanguage(lang: String) {
        context.dataStore.edit { prefs -> prefs[KEY_LANGUAGE] = lang }
    }

    suspend fun setASRPl(asrPl: String) {
        context.dataStore.edit { prefs -> prefs[KEY_ASRPl] = asrPl }
    }

    suspend fun setASREn(asrEn: String) {
        context.dataStore.edit { prefs -> prefs[KEY_ASREn] = asrEn }
    }

    suspend fun setOCRPl(ocrPl: String) {
        context.dataStore.edit { prefs -> prefs[KEY_OCRPl] = ocrPl }
    }

    suspend fun setOCREn(ocrEn: String) {
        context.dataStore.edit { prefs -> prefs[KEY_OCREn] = ocrEn }
    }

    /**
     * This key backs pass_threshold; the OCR threshold has its own key.
     */
    suspend fun setPassThreshold(threshold: Float) {
        context.dataStore.edit { prefs -> prefs[KEY_PASS_THRESHOLD] = threshold }
    }

    suspend fun setOcrPassThreshold(threshold: Float) {
        context.dataStore.edit { prefs -> prefs[KEY_OCRPASS_THRESHOLD] = threshold }
    }

    suspend fun setReviewThreshold(threshold: Float) {
        context.dataStore.edit { prefs -> prefs[KEY_REVIEW_THRESHOLD] = threshold }
    }

    fun saveUsername(username: String) {
        // apply() updates the in-memory value at once and writes it to disk in the background.
        prefs.edit().putString("username", username).apply()
    }

    fun getUsername(): String? {
        val name = prefs.getString("username", "")
        // An empty string counts as no username, so after saveUsername("") this returns null.
        return if (name == "") null else name
    }
}
