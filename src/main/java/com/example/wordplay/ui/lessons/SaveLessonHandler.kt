package com.example.wordplay.ui.lessons

/**
 * A named handler; each call triggers a save of the current lesson.
 */
internal class SaveLessonHandler(
    private val viewModel: LessonsViewModel,
) : () -> Unit {

        override fun invoke() = viewModel.saveLesson()

}
