/*
 * Places a model node beside the current segment of a route of 3D points, and places a camera
 * either behind the route direction or on an orbit around that node. Thin accessors wrap the
 * MutableState cells that hold a boolean mode flag and the orbit's distance, angle and height.
 * Entering manual mode first derives those orbit values from the camera's current pose relative to
 * the node, so the orbit starts where the automatic camera was. After that, positionCamera reads
 * the cells. An automatic step clears the flag and puts the camera seven units behind the current
 * point, opposite the direction to the next point.
 */
package com.example.wordplay.ui.journey

import androidx.compose.runtime.MutableState
import dev.romainguy.kotlin.math.Float3
import io.github.sceneview.node.CameraNode
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

// Helpers for the Journey3DBoard screen: they read and write the board's state
// cells, move the arrow and the camera along the route, and switch the camera
// between automatic and manual modes.

private fun readString(state: MutableState<String>): String =
    state.value

private fun writeString(state: MutableState<String>, newValue: String) {
    state.value = newValue
}

private fun readFloat(state: MutableState<Float>): Float =
    state.value

private fun writeFloat(state: MutableState<Float>, newValue: Float) {
    state.value = newValue
}

private fun readBoolean(state: MutableState<Boolean>): Boolean =
    state.value

private fun writeBoolean(state: MutableState<Boolean>, newValue: Boolean) {
    state.value = newValue
}

private fun readInt(state: MutableState<Int>): Int =
    state.value

private fun writeInt(state: MutableState<Int>, newValue: Int) {
    state.value = newValue
}

private fun updateArrowPosition(
    node: io.github.sceneview.node.ModelNode?,
    path: List<Float3>,
    step: Int
) {
    if (node != null && path.isNotEmpty()) {
        if (step >= path.size - 1) {
            // Hide below floor when final position is reached
            node.position = Float3(0f, -100f, 0f)
        } else {
            val start = path[step]
            val end = path[step + 1]
            val dx = end.x - start.x
            val dz = end.z - start.z
            // The floor keeps the division finite when two consecutive points coincide.
            val length = sqrt(dx * dx + dz * dz).coerceAtLeast(0.01f)

            // Offset sideways along the normal (-dz, dx) of the step direction
            val offset = 1.3f
            // Example: a step direction of (1, 0) gives the normal (0, 1), so the arrow sits 1.3
            // units toward +z of the start. The yaw is atan2(1, 0) = 90 degrees minus 90, which is
            // 0.
            val arrowX = start.x + (-dz / length) * offset
            val arrowZ = start.z + (dx / length) * offset

            // Yaw from the step direction (dx, dz), turned by -90 degrees
            val yaw = Math.toDegrees(atan2(dx.toDouble(), dz.toDouble())).toFloat() - 90f

            node.position = Float3(arrowX, 0.05f, arrowZ)
            node.rotation = Float3(0f, yaw, 0f)
        }
    }
}

private fun initManualFromAuto(
    arrow: io.github.sceneview.node.ModelNode?,
    cam: CameraNode,
    distState: MutableState<Float>,
    angleState: MutableState<Float>,
    heightState: MutableState<Float>
) {
    // With no node, the method returns without touching the orbit cells, so they keep their
    // earlier values.
    val arrowPos = arrow?.position ?: return
    val camPos = cam.position
    val dx = camPos.x - arrowPos.x
    val dz = camPos.z - arrowPos.z
    // The distance is measured in the xz plane only, and its floor of 2 keeps the orbit from
    // collapsing onto the node.
    writeFloat(distState, sqrt(dx * dx + dz * dz).coerceAtLeast(2f))
    // atan2(dx, dz) matches positionCamera's use of sin for x and cos for z. So a camera 3 units
    // toward +z of the node gets angle 0 and is put back at the same spot.
    writeFloat(angleState, Math.toDegrees(atan2(dx.toDouble(), dz.toDouble())).toFloat())
    writeFloat(heightState, camPos.y)
}

private fun enterManual(
    manualState: MutableState<Boolean>,
    arrow: io.github.sceneview.node.ModelNode?,
    cam: CameraNode,
    distState: MutableState<Float>,
    angleState: MutableState<Float>,
    heightState: MutableState<Float>
) {
    // The orbit values are captured only on the change from automatic, so repeated calls do not
    // reset them.
    if (!readBoolean(manualState)) {
        initManualFromAuto(arrow, cam, distState, angleState, heightState)
        writeBoolean(manualState, true)
    }
}

private fun positionCamera(
    arrow: io.github.sceneview.node.ModelNode?,
    cam: CameraNode,
    angleState: MutableState<Float>,
    distState: MutableState<Float>,
    heightState: MutableState<Float>
) {
    val arrowPos = arrow?.position ?: return
    val rad = Math.toRadians(readFloat(angleState).toDouble())
    val camX = arrowPos.x + (sin(rad) * readFloat(distState)).toFloat()
    val camZ = arrowPos.z + (cos(rad) * readFloat(distState)).toFloat()
    cam.position = Float3(camX, readFloat(heightState), camZ)
    // The target is 0.8 above the ground at the node's x and z, the same height the automatic
    // camera aims at.
    cam.lookAt(Float3(arrowPos.x, 0.8f, arrowPos.z))
}

private fun onAutoStep(
    path: List<Float3>,
    step: Int,
    manualState: MutableState<Boolean>,
    cam: CameraNode
) {
    // Every automatic step clears manual mode, even when the path is empty or the step is out of
    // range.
    writeBoolean(manualState, false)
    if (path.isNotEmpty() && step < path.size) {
        val current = path[step]
        // At the last point, the direction is zero. The length floor then gives no offset, so the
        // camera sits at height 2.5 straight above the point.
        val next = if (step < path.size - 1) path[step + 1] else current
        positionAutoCamera(cam, current, next.x - current.x, next.z - current.z)
    }
}

private fun positionAutoCamera(cam: CameraNode, pos: Float3, dirX: Float, dirZ: Float) {
    // Example: a direction of (0, 2) has length 2, so the camera goes 7 units toward -z of pos.
    val len = sqrt(dirX * dirX + dirZ * dirZ).coerceAtLeast(0.01f)
    val distance = 7f
    cam.position = Float3(
        pos.x - (dirX / len) * distance,
        2.5f,
        pos.z - (dirZ / len) * distance
    )
    cam.lookAt(Float3(pos.x, 0.8f, pos.z))
}
