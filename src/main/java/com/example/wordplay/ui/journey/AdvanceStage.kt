/*
 * Moves the stage on to its next word. The moving flag stays on across both pauses, while the
 * result, hint and input are cleared between them.
 */
package com.example.wordplay.ui.journey

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.delay

suspend fun advanceStage(
    isMoving: MutableState<Boolean>,
    showRes: MutableState<Boolean>,
    showHint: MutableState<Boolean>,
    input: MutableState<TextFieldValue>,
    step: MutableState<Int>,
    words: MutableState<List<StageWord>>,
    done: MutableState<Boolean>
) {
    isMoving.value = true
    delay(500)

    showRes.value = false
    showHint.value = false
    input.value = TextFieldValue("")
    step.value++

    if (step.value >= words.value.size) {
        done.value = true
    }

    delay(1200)
    isMoving.value = false
}
