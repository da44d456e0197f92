/*
 * Carries one card record with paired Pl and En text and audio paths; every field, including id
 * and ownerId, is nullable.
 */
package com.example.wordplay.network

data class FiszkaDto(
    val id: Long?,
    val nazwaPl: String?,
    val nazwaEn: String?,
    val opisPl: String?,
    val opisEn: String?,
    val picturePath: String?,
    val audioPathPl: String?,
    val audioPathEn: String?,
    val ownerId: Long?
)
