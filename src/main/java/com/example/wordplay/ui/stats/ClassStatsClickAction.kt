package com.example.wordplay.ui.stats

/** Click on a class card: hands the card's class to the callback. */
class ClassStatsClickAction(
    private val onClassClick: (ClassStatsUi) -> Unit,
    private val item: ClassStatsUi,
) : () -> Unit {
    /**
     * Each card gets its own instance, so a click always passes that card's item.
     */
    override fun invoke() = onClassClick(item)
}
