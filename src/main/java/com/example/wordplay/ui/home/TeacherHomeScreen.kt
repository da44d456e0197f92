/*
 * Builds the teacher home from two colored entries, classes and class assignment. It passes no
 * error, so the layout uses its null default and never shows an error line.
 */
package com.example.wordplay.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun TeacherHomeScreen(
    onOpenClasses: () -> Unit,
    onOpenAssign: () -> Unit,
    onLogout: () -> Unit
) {
    val items = listOf(
        TeacherMenuItem("📚 Moje klasy", Color(0xFF1565C0), onOpenClasses),
        TeacherMenuItem("👥 Przypisz klasy uczniom", Color(0xFF2E7D32), onOpenAssign)
    )
    HomeMenuLayout(title = "Panel nauczyciela", onLogout = onLogout) {
        items.forEach { HomeMenuButton(it.text, it.containerColor, it.onClick) }
    }
}
