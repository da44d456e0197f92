package com.example.wordplay.ui.lessons

/**
 * A named handler instead of a lambda; it forwards every edit unchanged.
 */
internal class NameChangeHandler(
    private val viewModel: LessonsViewModel,
) : (String) -> Unit {

        override fun invoke(name: String) = viewModel.onNameChange(name)

}
