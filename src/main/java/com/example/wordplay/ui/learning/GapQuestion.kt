/*
 * Holds one gap-fill prompt, its expected answer, optional Polish hint and blanked text.
 */
package com.example.wordplay.ui.learning

import com.example.wordplay.network.FiszkaDto

data class GapQuestion(
    val fiszka: FiszkaDto,
    val answer: String,
    val promptSentence: String,
    val hint: String?,
    val blankedForm: String? = null
)
