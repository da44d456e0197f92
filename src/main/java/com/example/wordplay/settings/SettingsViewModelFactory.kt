/*
 * Builds a SettingsViewModel from the repository it holds, for view model providers that cannot
 * pass that constructor argument themselves.
 */
package com.example.wordplay.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.repositories.SettingsRepository

import unnamed.SettingsViewModel

class SettingsViewModelFactory(
    private val repo: SettingsRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that GameSettingsViewModel cannot stand in for falls through to the exception.
        if (modelClass.isAssignableFrom(SettingsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return SettingsViewModel(repo) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
    }
}
