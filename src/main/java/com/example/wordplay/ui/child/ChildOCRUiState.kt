/*
 * Immutable state holding the loaded FiszkaDto items, the current position, Pl and En scores keyed
 * by Long id, and the latest image path.
 */
package com.example.wordplay.ui.child

import com.example.wordplay.network.FiszkaDto

data class ChildOCRUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val fiszki: List<FiszkaDto> = emptyList(),
    val currentIndex: Int = 0,
    val scoresPl: Map<Long, Float> = emptyMap(),
    val scoresEn: Map<Long, Float> = emptyMap(),
    val lastImagePath: String? = null
)
