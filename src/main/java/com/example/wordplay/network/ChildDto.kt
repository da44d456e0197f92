/*
 * Identifies a child by a numeric childUserId; displayName and username may be null.
 */
package com.example.wordplay.network

data class ChildDto(
    val childUserId: Long,
    val displayName: String?,
    val username: String?
)
