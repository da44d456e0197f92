/*
 * Creates ChildTestsViewModel for ViewModelProvider with the factory's api, throwing
 * IllegalArgumentException for any other class.
 */
package com.example.wordplay.ui.tests

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi

class ChildTestsViewModelFactory(
    private val api: WordPlayApi,
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChildTestsViewModel::class.java)) {
            // The unchecked cast holds because the isAssignableFrom test above passed.
            @Suppress("UNCHECKED_CAST")
            return ChildTestsViewModel(api) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: $modelClass")
    }
}
