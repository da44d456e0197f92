/*
 * Lets ViewModelProvider build a ChildASRViewModel, passing it the held repository, API and lesson
 * id that a no-argument constructor could not supply.
 */
package com.example.wordplay.ui.child

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository

class ChildASRViewModelFactory(
    private val settingsRepository: SettingsRepository,
    private val api: WordPlayApi,
    private val lessonId: Long
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype of ChildASRViewModel; any other requested
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(ChildASRViewModel::class.java)) {
            return ChildASRViewModel(settingsRepository, api, lessonId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
