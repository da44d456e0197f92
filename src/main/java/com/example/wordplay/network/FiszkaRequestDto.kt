/*
 * Holds the same seven content fields as FiszkaDto but omits id and ownerId, all nullable.
 */
package com.example.wordplay.network

data class FiszkaRequestDto(
    val nazwaPl: String?,
    val nazwaEn: String?,
    val opisPl: String?,
    val opisEn: String?,
    val picturePath: String?,
    val audioPathPl: String?,
    val audioPathEn: String?
)
