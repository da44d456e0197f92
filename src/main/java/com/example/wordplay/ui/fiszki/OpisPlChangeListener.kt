/*
 * Forwards each new text value to the view model's onOpisPlChange handler.
 */
package com.example.wordplay.ui.fiszki

internal class OpisPlChangeListener(private val viewModel: FiszkiViewModel) : (String) -> Unit {
    override fun invoke(it: String) = viewModel.onOpisPlChange(it)
}
