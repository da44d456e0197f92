/*
 * Pairs a fiszka with its lekcja id and two done flags, Pl and En.
 */
package com.example.wordplay.network

data class TestItemDto(
    val fiszka: FiszkaDto,
    val lekcjaId: Long,
    val donePl: Boolean,
    val doneEn: Boolean
)
