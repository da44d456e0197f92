/*
 * Builds FiszkiViewModel with the given API and lesson id, letting the ViewModel provider create a
 * model whose constructor takes arguments.
 */
package com.example.wordplay.ui.fiszki

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.network.WordPlayApi

class FiszkiViewModelFactory(
    private val api: WordPlayApi,
    private val lessonId: Long,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only a request the flashcard model can satisfy is served; any other class throws below.
        if (modelClass.isAssignableFrom(FiszkiViewModel::class.java)) {
            return FiszkiViewModel(api, lessonId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
    }
}
