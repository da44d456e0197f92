package com.example.wordplay.ui.tests

/**
 * Click handler for the second record button, passing false as the variant flag.
 */
internal class AsrRecordFalse(
    private val onRecordRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    override fun invoke() {
        onRecordRequested(item, false)
    }
}
