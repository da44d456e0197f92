/*
 * Forwards each new text value to the view model's onNazwaPlChange handler.
 */
package com.example.wordplay.ui.fiszki

internal class NazwaPlChangeListener(private val viewModel: FiszkiViewModel) : (String) -> Unit {
    override fun invoke(it: String) = viewModel.onNazwaPlChange(it)
}
