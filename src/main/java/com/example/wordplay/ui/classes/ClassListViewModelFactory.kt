/*
 * Builds ClassListViewModel with the given api for ViewModelProvider, which cannot pass
 * constructor arguments itself; any other requested class throws IllegalArgumentException.
 */
package com.example.wordplay.ui.classes

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.network.WordPlayApi

/**
 * Konieczne, jeśli konstruktor ViewModel przyjmuje parametry (np. api).
 */
class ClassListViewModelFactory(private val api: WordPlayApi) : ViewModelProvider.Factory {
    /**
     * The cast is unchecked; the check below lets through only ClassListViewModel or its
     * supertypes.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ClassListViewModel::class.java)) {
            return ClassListViewModel(api) as T
        }
        throw IllegalArgumentException("Nieznana klasa ViewModel")
    }
}
