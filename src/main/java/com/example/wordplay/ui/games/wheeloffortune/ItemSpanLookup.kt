package com.example.wordplay.ui.games.wheeloffortune

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that position.
internal class ItemSpanLookup(private val span: Function2<LazyGridItemSpanScope, Any?, GridItemSpan>, private val items: List<Any?>, ) : Function2<LazyGridItemSpanScope, Int, GridItemSpan> {
    /**
     * Index must be within items; the span lambda sees the item itself, so span can depend on its
     * content.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        return span(scope, items[index])
    }
}
