/*
 * Both fields default to null, so it can be built with no arguments.
 */
package com.example.wordplay.network

data class JourneyCharacterDto(
    val characterModel: String? = null,
    val nickname: String? = null
)
