package com.example.wordplay.ui.stats

/**
 * Maps the direction to the mode string; the when has no else, so a new AsrDirection value fails
 * compilation here.
 */
fun AsrDirection.ocrMode(): String = when (this) {
    AsrDirection.PL_TO_EN -> "pl"
    AsrDirection.EN_TO_PL -> "en"
}
