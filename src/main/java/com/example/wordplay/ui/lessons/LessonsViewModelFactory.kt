/*
 * Supplies LessonsViewModel with the api and class id held here, because its constructor needs
 * arguments.
 */
package com.example.wordplay.ui.lessons

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi

class LessonsViewModelFactory(
    private val api: WordPlayApi,
    private val classId: Long
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(LessonsViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LessonsViewModel(api, classId) as T
        }
        // A request for any other ViewModel class is rejected.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
