/*
 * Supplies ChildOCRViewModel with the repository, API and lesson id given here, so the lesson id
 * reaches its constructor.
 */
package com.example.wordplay.ui.child

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository

class ChildOCRViewModelFactory(
    private val settingsRepository: SettingsRepository,
    private val api: WordPlayApi,
    private val lessonId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This is true for ChildOCRViewModel or any of its supertypes, such as ViewModel.
        if (modelClass.isAssignableFrom(ChildOCRViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChildOCRViewModel(settingsRepository, api, lessonId) as T
        }
        // Any other requested class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class $modelClass")
    }
}
