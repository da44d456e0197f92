/*
 * Holds the new child's id, display name, username and tempPassword as non-nullable fields.
 */
package com.example.wordplay.network

data class ChildCreateResponse(
    val childUserId: Long,
    val displayName: String,
    val username: String,
    val tempPassword: String
)
