package com.example.wordplay.ui.tests

/**
 * Click handler for the Polish record button, passing true as isPolish.
 */
internal class AsrRecordPl(
    private val onRecordRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    /**
     * No id check here; the item goes to the callback exactly as it was captured.
     */
    override fun invoke() {
        onRecordRequested(item, true)
    }
}
