package com.example.wordplay.ui.tests

/**
 * Click handler for the English photo button, passing false as isPolish.
 */
internal class OcrTakePhotoEn(
    private val onTakePhotoRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    /**
     * No id check here; the button's enabled flag in OcrTestCardContent decides whether this runs.
     */
    override fun invoke() {
        onTakePhotoRequested(item, false)
    }
}
