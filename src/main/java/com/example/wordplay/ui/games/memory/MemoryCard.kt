package com.example.wordplay.ui.games.memory

/**
 * Model karty tak, jak widzi go gracz
 */
data class MemoryCard(
    val id: Int,                // właściwy identyfikator karty
    val text: String,
    val imageUrl: String? = null,
    val fiszkaId: Long? = null,
    val pairId: Int,            // id pary, do której należy karta
    val isPolish: Boolean,      // PL czy ENG
    var isFlipped: Boolean = false,
    var isMatched: Boolean = false
    )
