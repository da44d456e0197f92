/*
 * Three layout size classes: compact portrait, medium and expanded.
 */
package com.example.wordplay.ui.theme

enum class DevicePosture {
    COMPACT_PORTRAIT,
    MEDIUM,
    EXPANDED,
}
