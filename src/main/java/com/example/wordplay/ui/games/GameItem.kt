/*
 * Immutable record for one game entry: id, title, description and image URL.
 */
package com.example.wordplay.ui.games

data class GameItem(
    val id: Long,
    val title: String,
    val description: String,
    val imageUrl: String // URL obrazka
)
