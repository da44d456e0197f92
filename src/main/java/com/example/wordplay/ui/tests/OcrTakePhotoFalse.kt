package com.example.wordplay.ui.tests

/**
 * Click handler for the second photo button, passing false as the variant flag.
 */
internal class OcrTakePhotoFalse(
    private val onTakePhotoRequested: (TestFiszkaUi, Boolean) -> Unit,
    private val item: TestFiszkaUi
) : () -> Unit {
    override fun invoke() {
        onTakePhotoRequested(item, false)
    }
}
