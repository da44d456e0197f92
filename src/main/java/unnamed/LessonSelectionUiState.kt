/*
 * Immutable UI state holding a loading flag, an optional error message and a list of lessons.
 */
package unnamed

import com.example.wordplay.network.LessonDto

/**
 * Defaults give the idle state: not loading, no error and no lessons.
 */
data class LessonSelectionUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val lessons: List<LessonDto> = emptyList()
)
