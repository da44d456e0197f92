/*
 * Builds the admin home: two colored entries, one for all classes and one for assigning classes to
 * users, drawn by HomeMenuLayout, which also shows the passed error and the logout button.
 */
package com.example.wordplay.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun AdminHomeScreen(
    error: String?,
    onOpenClasses: () -> Unit,
    onOpenAssign: () -> Unit,
    onLogout: () -> Unit
) {
    val items = listOf(
        AdminMenuItem("📚 Wszystkie klasy", Color(0xFF1565C0), onOpenClasses),
        AdminMenuItem("👥 Przypisz klasy użytkownikom", Color(0xFF6A1B9A), onOpenAssign)
    )
    HomeMenuLayout(title = "Panel administratora", onLogout = onLogout, error = error) {
        // Each entry becomes one HomeMenuButton whose color overrides the default button
        // container.
        items.forEach { HomeMenuButton(it.text, it.containerColor, it.onClick) }
    }
}
