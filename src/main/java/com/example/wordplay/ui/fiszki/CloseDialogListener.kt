/*
 * Wraps the view model's closeDialog call as a plain no-argument callback.
 */
package com.example.wordplay.ui.fiszki

internal class CloseDialogListener(private val viewModel: FiszkiViewModel) : () -> Unit {
    override fun invoke() = viewModel.closeDialog()
}
