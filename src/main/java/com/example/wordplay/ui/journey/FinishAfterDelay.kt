/*
 * Waits 120 milliseconds, then runs the given completion callback.
 */
package com.example.wordplay.ui.journey

import kotlinx.coroutines.delay

private suspend fun finishAfterDelay(
    onComplete: () -> Unit
) {
    delay(120)
    onComplete()
}
