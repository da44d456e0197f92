/*
 * Maps a grid index to its GridItemSpan by running span on the item at that index.
 */
package com.example.wordplay.ui.tests

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemSpanProvider(
    private val span: LazyGridItemSpanScope.(TestFiszkaUi) -> GridItemSpan,
    private val items:  List<TestFiszkaUi>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // span is an extension lambda, so the scope goes in as its receiver argument.
        return span(scope, items[index])
    }
}
