/*
 * Builds StatsViewModel instances for ViewModelProvider, giving each the api and
 * settingsRepository held by the factory; any other requested class throws
 * IllegalArgumentException.
 */
package com.example.wordplay.ui.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository

class StatsViewModelFactory(
    private val api: WordPlayApi,
    private val settingsRepository: SettingsRepository,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a request for a supertype of StatsViewModel.
        if (modelClass.isAssignableFrom(StatsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return StatsViewModel(api = api, settingsRepository = settingsRepository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
    }
}
