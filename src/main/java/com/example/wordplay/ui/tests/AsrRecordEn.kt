package com.example.wordplay.ui.tests

/**
 * Click handler for the English record button, passing false as isPolish.
 */
internal class AsrRecordEn(
    private val onRecordRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    /**
     * No id check here; the item goes to the callback exactly as it was captured.
     */
    override fun invoke() {
        onRecordRequested(item, false)
    }
}
