package com.example.wordplay.ui.stats

data class FiszkaStatsUi(
    val fiszkaId: Long,
    val wordPl: String,
    val wordEn: String,
    val lastScore: Float?,
    val poprawne: Int,
    val niepoprawne: Int,
    // Path of the fiszka's recording in the answer's language, null when there is none.
    val audioFile: String? = null
) {
    val totalAttempts: Int get() = poprawne + niepoprawne
    /**
     * Null when there are no attempts, which avoids dividing by zero; 3 correct and 1 wrong gives
     * 75.
     */
    val accuracyPercent: Float? get() = if (totalAttempts > 0) poprawne.toFloat() / totalAttempts * 100f * 100f / 100f else null
}
