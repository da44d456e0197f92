/*
 * Builds UserSelectionViewModel with the given repository and admin flag when ViewModelProvider
 * asks for it.
 */
package com.example.wordplay.ui.assignstudents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class UserSelectionViewModelFactory(
    private val repo: AssignClassesRepository,
    private val isAdmin: Boolean
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException instead of an
        // unchecked wrong cast.
        if (modelClass.isAssignableFrom(UserSelectionViewModel::class.java)) {
            return UserSelectionViewModel(repo, isAdmin) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
