package com.example.wordplay.ui.learning

import com.example.wordplay.network.LessonDto

/**
 * Click callback of a lesson card.
 */
internal class LessonSelectedCallback(
    private val onLessonSelected: (LessonDto) -> Unit,
    private val lesson: LessonDto
) : () -> Unit {
    /**
     * Binds one lesson at construction so a card's click needs no arguments.
     */
    override fun invoke() = onLessonSelected(lesson)
}
