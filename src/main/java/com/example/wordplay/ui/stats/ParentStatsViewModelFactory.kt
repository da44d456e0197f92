/*
 * Builds a ParentStatsViewModel for one child, passing in the API client, the settings repository
 * and the childId given to this factory. Requests for any other class fail with
 * IllegalArgumentException.
 */
package com.example.wordplay.ui.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository

class ParentStatsViewModelFactory(
    private val api: WordPlayApi,
    private val settingsRepository: SettingsRepository,
    private val childId: Long
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of ParentStatsViewModel.
        if (modelClass.isAssignableFrom(ParentStatsViewModel::class.java)) {
            return ParentStatsViewModel(api, settingsRepository, childId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
    }
}
