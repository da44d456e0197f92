/*
 * Turns a horizontal drag into a left or right swipe callback. Each drag delta is added to a
 * shared float reference. When the drag ends, the sum is compared with a pixel threshold. The sum
 * is reset at the start, end and cancel of each drag.
 */
package com.example.wordplay.ui.child

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

import kotlin.jvm.internal.Ref

private class SwipeToNavigateHandler(
    private val totalDragX: Ref.FloatRef,
    private val thresholdPx: Float,
    private val onSwipeLeft: () -> Unit,
    private val onSwipeRight: () -> Unit
) : PointerInputEventHandler{

    override suspend fun PointerInputScope.invoke() {
        detectHorizontalDragGestures(
            onDragStart  = { totalDragX.element = 0f },
            onDragEnd    = {
                when {
                    // A negative sum means the drag went left. With a threshold of 100, a sum of
                    // -140 calls onSwipeLeft, and a sum of 60 calls nothing.
                    totalDragX.element <= -thresholdPx -> onSwipeLeft()
                    totalDragX.element >= thresholdPx  -> onSwipeRight()
                }
                totalDragX.element = 0f
            },
            onDragCancel = { totalDragX.element = 0f }
        ) { _, delta -> totalDragX.element += delta
        }
    }
}
