/*
 * Nullable display fields for one selectable class, filled from the class list response.
 */
package com.example.wordplay.ui.games

data class ClassItemUi(
    val id: Long?,
    val name: String?,
    val description: String?
)
