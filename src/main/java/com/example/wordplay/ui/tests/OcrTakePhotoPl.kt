package com.example.wordplay.ui.tests

/**
 * Click handler for the Polish photo button, passing true as isPolish.
 */
internal class OcrTakePhotoPl(
    private val onTakePhotoRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    /**
     * No id check here; the button's enabled flag in OcrTestCardContent decides whether this runs.
     */
    override fun invoke() {
        onTakePhotoRequested(item, true)
    }
}
