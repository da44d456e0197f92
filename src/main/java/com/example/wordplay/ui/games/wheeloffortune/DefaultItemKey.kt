package com.example.wordplay.ui.games.wheeloffortune

// Default per-item lambda of the grid's items(): yields null for every item.
internal object DefaultItemKey : Function1<Any?, Any?> {
    /**
     * Null key means Compose falls back to position-based keys.
     */
    override fun invoke(item: Any?): Any? {
        return null
    }
}
