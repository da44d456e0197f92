/*
 * Lets a ViewModelProvider build a ClassSelectionViewModel with the given API; create accepts that
 * class or a supertype of it and throws IllegalArgumentException for anything else.
 */
package com.example.wordplay.ui.learning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi

class ClassSelectionViewModelFactory(private val api: WordPlayApi) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ClassSelectionViewModel::class.java)) {
            return ClassSelectionViewModel(api) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
