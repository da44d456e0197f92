/*
 * Two ASR answer directions, each holding a fixed apiMode string.
 */
package com.example.wordplay.ui.stats

enum class AsrDirection(val apiMode: String) {
    PL_TO_EN(apiMode = "ASR_PL_FOR_EN"),
    EN_TO_PL(apiMode = "ASR_EN_FOR_PL")
}
