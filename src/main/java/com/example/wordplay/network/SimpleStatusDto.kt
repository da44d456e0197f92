/*
 * Holds a single status string.
 */
package com.example.wordplay.network

data class SimpleStatusDto(
    val status: String
)
