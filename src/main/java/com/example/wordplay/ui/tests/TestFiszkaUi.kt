package com.example.wordplay.ui.tests

import com.example.wordplay.network.FiszkaDto

data class TestFiszkaUi(
    val fiszka: FiszkaDto,
    val donePl: Boolean,
    val doneEn: Boolean,
) {
    /**
     * True only when both the Polish and English sides are done.
     */
    val fullyDone: Boolean get() = donePl && doneEn
}
