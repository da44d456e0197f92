/*
 * Describes a game where only imageUrl may be null; id, title and description are required.
 */
package com.example.wordplay.network

data class GameDto(
    val id: Long,
    val title: String,
    val description: String,
    val imageUrl: String?
)
