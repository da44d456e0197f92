/*
 * Builds the parent home from three entries (children, their progress and word learning); each
 * passes null as its color, so HomeMenuButton keeps the default button colors.
 */
package com.example.wordplay.ui.home

import androidx.compose.runtime.Composable

@Composable
fun ParentHomeScreen(
    error: String?,
    onOpenChildren: () -> Unit,
    onOpenProgress: () -> Unit,
    onOpenLearning: () -> Unit,
    onLogout: () -> Unit
) {
    val items = listOf(
        ParentMenuItem("👨‍👩‍👧 Moje dzieci", onOpenChildren),
        ParentMenuItem("📈 Postępy dzieci", onOpenProgress),
        ParentMenuItem("📖 Nauka słówek", onOpenLearning)
    )
    HomeMenuLayout(title = "Panel rodzica", onLogout = onLogout, error = error) {
        // A null color in HomeMenuButton selects ButtonDefaults.buttonColors().
        items.forEach { HomeMenuButton(it.text, null, it.onClick) }
    }
}
