/*
 * Supplies ChildGamesViewModel with its API dependency, because the ViewModel provider cannot pass
 * constructor arguments itself.
 */
package com.example.wordplay.ui.games

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.network.WordPlayApi

class ChildGamesViewModelFactory(
    private val api: WordPlayApi,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A request for any other class is rejected, with that class name in the message.
        if (modelClass.isAssignableFrom(ChildGamesViewModel::class.java)) {
            return ChildGamesViewModel(api) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
    }
}
