/*
 * Forwards each new text value to the view model's onOpisEnChange handler.
 */
package com.example.wordplay.ui.fiszki

internal class OpisEnChangeListener(private val viewModel: FiszkiViewModel) : (String) -> Unit {
    override fun invoke(it: String) = viewModel.onOpisEnChange(it)
}
