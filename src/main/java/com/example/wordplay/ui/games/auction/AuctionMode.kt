package com.example.wordplay.ui.games.auction

/**
 * Kierunek tłumaczenia w AUKCJI.
 *  - EN_TO_PL: źródło EN → hasło celu PL
 *  - PL_TO_EN: źródło PL → hasło celu EN
 */
enum class AuctionMode {
    /**
     * Source word is English and the expected answer is Polish.
     */
    EN_TO_PL,
    PL_TO_EN
}
