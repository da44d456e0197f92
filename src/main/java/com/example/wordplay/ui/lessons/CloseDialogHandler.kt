/*
 * Adapts the view model's closeDialog call into a no-argument callback.
 */
package com.example.wordplay.ui.lessons

internal class CloseDialogHandler(
    private val viewModel: LessonsViewModel,
) : () -> Unit {

        override fun invoke() = viewModel.closeDialog()

}
