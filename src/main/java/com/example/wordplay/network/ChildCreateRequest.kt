/*
 * Needs a display name and a nullable birth date; username defaults to null when omitted.
 */
package com.example.wordplay.network

data class ChildCreateRequest(
    val displayName: String,
    val dateOfBirth: String?,
    val username: String? = null
)
