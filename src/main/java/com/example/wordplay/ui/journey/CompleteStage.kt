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
    showGlobeTransition: MutableState<Boolean>,
    saveError: MutableState<String?>
) {
    // A failed request is shown in saveError and no exit runs, so the player stays on the summary
    // and knows the score was not saved.
    try {
        val response = ApiHolder.api.completeJourneyStage(
            CompleteStageRequest(
                classId,
                lessonIndex,
                score.value
            )
        )
        if (!response.isSuccessful) { saveError.value = "Nie zapisano wyniku. Błąd serwera: ${response.code()}"; return }
    } catch (e: Exception) {
        saveError.value = "Nie zapisano wyniku. Błąd połączenia: ${e.localizedMessage}"; return
    }

    // Once saved, exactly one exit runs: the globe transition when allowed, otherwise a direct
    // return to the map.
    if (canRunGlobe) {
        showGlobeTransition.value = true
    } else {
        finishToMap()
    }
}
