package com.example.wordplay.ui.games.wheeloffortune

// Maps a grid index to the key of the item at that position.
internal class ItemKeyLookup(private val key: Function1<Any?, Any>, private val items: List<Any?>) : Function1<Int, Any?> {
    /**
     * Index must be within items; the key lambda receives the item itself.
     */
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
