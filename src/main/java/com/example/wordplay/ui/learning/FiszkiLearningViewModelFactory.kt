/*
 * Lets a ViewModelProvider build a FiszkiLearningViewModel bound to one lessonId and API; create
 * accepts that class or a supertype of it and throws IllegalArgumentException for anything else.
 */
package com.example.wordplay.ui.learning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi

class FiszkiLearningViewModelFactory(
    private val api: WordPlayApi,
    private val lessonId: Long
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FiszkiLearningViewModel::class.java)) {
            return FiszkiLearningViewModel(api, lessonId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
