package com.example.wordplay.ui.journey

import androidx.compose.runtime.MutableState
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.CompleteStageRequest

suspend fun completeStage(
    classId: Long,
    lessonIndex: Int,
    canRunGlobe: Boolean,
    finishToMap: () -> Unit,
    score: MutableState<Int>,
    showGlobeTransition: MutableState<Boolean>
) {
    // A failed request is swallowed, so the player still leaves the stage whether or not the score
    // was saved.
    try {
        ApiHolder.api.completeJourneyStage(
            CompleteStageRequest(
                classId,
                lessonIndex,
                score.value
            )
        )
    } catch (_: Exception) {
    }

    // Exactly one exit runs: the globe transition when allowed, otherwise a direct return to the
    // map.
    if (canRunGlobe) {
        showGlobeTransition.value = true
    } else {
        finishToMap()
    }
}
