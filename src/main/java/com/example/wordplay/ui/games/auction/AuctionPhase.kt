package com.example.wordplay.ui.games.auction

/** Fazy aukcji (stan gry dla jednego słowa) */
enum class AuctionPhase {
    /**
     * Phases run in declaration order for each word.
     */
    SHOW_WORD,   // pokazujemy słowo źródłowe
    BIDDING,     // trwa ofertowanie
    ANSWER,      // koniec ofertowania → wpisanie odpowiedzi
    RESULT       // pokaz wyniku
}
