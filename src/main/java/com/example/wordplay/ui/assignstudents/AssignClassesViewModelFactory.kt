/*
 * Builds AssignClassesViewModel with the given repository and user id when ViewModelProvider asks
 * for it.
 */
package com.example.wordplay.ui.assignstudents

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AssignClassesViewModelFactory(
    private val repo: AssignClassesRepository,
    private val userId: Long
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class is rejected with IllegalArgumentException instead of an
        // unchecked wrong cast.
        if (modelClass.isAssignableFrom(AssignClassesViewModel::class.java)) {
            return AssignClassesViewModel(repo, userId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
