/*
 * Overwrites the character-file state with the journey character name from settings.
 */
package com.example.wordplay.ui.journey

import androidx.compose.runtime.MutableState
import com.example.wordplay.settings.GameSettings

fun syncJourneyGlobeCharacterFile(settings: GameSettings, characterFile: MutableState<String>) {
    characterFile.value = settings.journeyCharacterName
}
