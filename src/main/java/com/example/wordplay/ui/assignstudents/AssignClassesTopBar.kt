package com.example.wordplay.ui.assignstudents

import androidx.compose.runtime.Composable
import com.example.wordplay.ui.lessons.lessonsTopBar

/** Top bar of the assign screens: the title (with the chosen user's name when given), back and logout. */
@Composable
internal fun AssignClassesTopBar(
    userName: String?,
    onBack: () -> Unit,
    onLogout: () -> Unit
) {
    // A null or blank name gives the plain title. lessonsTopBar returns a composable, which the
    // trailing () invokes.
    lessonsTopBar(if (userName.isNullOrBlank()) "Przypisz klasy" else "Klasy: $userName", onBack, onLogout)()
}
