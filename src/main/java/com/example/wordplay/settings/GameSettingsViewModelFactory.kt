/*
 * Builds a GameSettingsViewModel from the API client and settings repository given to it, so a
 * view model provider can create a view model whose constructor needs arguments.
 */
package com.example.wordplay.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.network.WordPlayApi

class GameSettingsViewModelFactory(
    private val api: WordPlayApi,
    private val settingsRepo: GameSettingsRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This accepts GameSettingsViewModel or any supertype of it, which keeps the unchecked
        // cast below sound.
        if (modelClass.isAssignableFrom(GameSettingsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GameSettingsViewModel(api, settingsRepo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
    }
}
