/*
 * Supplies LessonSelectionViewModel instances, built with the given API and class id, to a
 * ViewModelProvider.
 */
package com.example.wordplay.ui.learning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi
import unnamed.LessonSelectionViewModel

class LessonSelectionViewModelFactory(
    private val api: WordPlayApi,
    private val classId: Long
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a requested supertype of LessonSelectionViewModel, while
        // any other class throws below.
        if (modelClass.isAssignableFrom(LessonSelectionViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LessonSelectionViewModel(api, classId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
