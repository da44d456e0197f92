/*
 * Two stats kinds, ASR and OCR, that the stats state switches between.
 */
package com.example.wordplay.ui.stats

enum class StatsKind { ASR, OCR }
