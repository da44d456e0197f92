package com.example.wordplay.ui.tests

/**
 * Click handler for the first record button, passing true as the variant flag.
 */
internal class AsrRecordTrue(
    private val onRecordRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    override fun invoke() {
        onRecordRequested(item, true)
    }
}
