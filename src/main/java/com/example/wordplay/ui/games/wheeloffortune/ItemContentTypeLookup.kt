package com.example.wordplay.ui.games.wheeloffortune

// Maps a grid index to the content type of the item at that position.
internal class ItemContentTypeLookup(private val contentType: Function1<Any?, Any?>, private val items: List<Any?>, ) : Function1<Int, Any?> {
    /**
     * Index must be within items; null from contentType groups items together.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
