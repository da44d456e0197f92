package com.example.wordplay.ui.lessons

import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.LessonDto

/**
 * Single immutable screen state; edit and copy dialogs are tracked by separate flags, and
 * editingLesson null with dialogOpen true means creating a new lesson.
 */
data class LessonsUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val lessons: List<LessonDto> = emptyList(),
    val dialogOpen: Boolean = false,
    val editingLessonId: Long? = null,
    val nameInput: String = "",
    val descriptionInput: String = "",

    val editingLesson: LessonDto? = null,

    // Copy to another class dialog
    val copyDialogOpen: Boolean = false,
    val copySourceLessonId: Long? = null,
    val classesForCopy: List<ClassDto> = emptyList(),
    val selectedTargetClassId: Long? = null,
    val copyInProgress: Boolean = false,
    val copyError: String? = null,
    val copySuccessMessage: String? = null
)
