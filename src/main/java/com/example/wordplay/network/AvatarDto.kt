/*
 * Avatar record with a required numeric id; name, imageUrl and mode may be null.
 */
package com.example.wordplay.network

data class AvatarDto(
    val id: Long,
    val name: String?,
    val imageUrl: String?,
    val mode: String?
)
