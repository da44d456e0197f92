/*
 * Holds an AI avatar, a user avatar and a level, any of which may be null.
 */
package com.example.wordplay.network

data class UserAvatarDto(
    val avatarAI: AvatarDto?,
    val avatarUser: AvatarDto?,
    val level: Int?
)
