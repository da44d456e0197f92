package com.example.wordplay.ui.tests

/**
 * Click handler for the first photo button, passing true as the variant flag.
 */
internal class OcrTakePhotoTrue(
    private val onTakePhotoRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    override fun invoke() {
        onTakePhotoRequested(item, true)
    }
}
