package com.example.wordplay.ui.learning

import com.example.wordplay.network.LessonDto

/**
 * 课程卡片点击回调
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
