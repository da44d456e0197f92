/*
 * Lesson stages, each carrying the Polish title shown for it.
 */
package com.example.wordplay.ui.learning

enum class LearningStep(val title: String) {
    FLASHCARDS("📝 Nauka fiszek"),
    GAP_FILL("✍️ Zdania z lukami"),
    CHOICE("🎯 Wybierz ćwiczenie"),
    SUMMARY("📊 Podsumowanie lekcji")
}
