/*
 * Writes five settings through SettingsRepository's setters, then takes the first value of
 * userSettings and expects it to equal a UserSettings built from those five values with every
 * other field at its default, so a setter writing under another field's key breaks equality.
 */
package com.example.wordplay.repositories

import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.settings.UserSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsRepositoryTest {
    @Test
    fun savedSettingsAreReadBackUnderTheirOwnKeys() = runBlocking {
        val repo = SettingsRepository(ApplicationProvider.getApplicationContext())
        repo.setLanguage("en")
        repo.setASREn("whisper")
        repo.setOCRPl("tesseract")
        repo.setOcrPassThreshold(55f)
        repo.setReviewThreshold(30f)
        assertEquals(
            UserSettings(language = "en", asrEn = "whisper", ocrPl = "tesseract", ocrpass_threshold = 55f, review_threshold = 30f),
            repo.userSettings.first()
        )
    }
}
