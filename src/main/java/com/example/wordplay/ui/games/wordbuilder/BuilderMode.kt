package com.example.wordplay.ui.games.wordbuilder

/**
 * Tryby:
 * EN→PL oraz PL→EN.
 */
enum class BuilderMode {
    /**
     * The mode sets the translation direction: the first language is shown and the second is
     * expected.
     */
    EN_TO_PL,
    PL_TO_EN
}
