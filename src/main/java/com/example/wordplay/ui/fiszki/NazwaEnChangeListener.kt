/*
 * Forwards each new text value to the view model's onNazwaEnChange handler.
 */
package com.example.wordplay.ui.fiszki

internal class NazwaEnChangeListener(private val viewModel: FiszkiViewModel) : (String) -> Unit {
    override fun invoke(it: String) = viewModel.onNazwaEnChange(it)
}
