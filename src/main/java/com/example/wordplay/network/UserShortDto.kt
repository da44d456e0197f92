/*
 * Summarizes a user with every field nullable, so callers must null-check each one.
 */
package com.example.wordplay.network

data class UserShortDto(
    val id: Long?,
    val fullName: String?,
    val email: String?,
    val username: String?,
    val accountType: String?
)
