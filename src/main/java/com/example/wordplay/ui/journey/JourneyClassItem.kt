/*
 * Holds one journey class's id and name, and a description that may be null.
 */
package com.example.wordplay.ui.journey

data class JourneyClassItem(
    val id: Long,
    val name: String,
    val description: String?
)
