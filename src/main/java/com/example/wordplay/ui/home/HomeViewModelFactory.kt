/*
 * Lets a ViewModelProvider build a HomeViewModel that uses the given API.
 */
package com.example.wordplay.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.wordplay.network.WordPlayApi

class HomeViewModelFactory(
    private val api: WordPlayApi
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any other requested class fails with IllegalArgumentException; the unchecked cast below
        // relies on this check.
        if (!modelClass.isAssignableFrom(HomeViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }

        return HomeViewModel(api) as T
    }
}
