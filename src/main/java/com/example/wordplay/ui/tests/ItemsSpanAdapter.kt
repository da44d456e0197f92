/*
 * Adapts a per-item span function to the index-based span lambda that lazy grids expect.
 */
package com.example.wordplay.ui.tests

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class ItemsSpanAdapter(
private val span: (LazyGridItemSpanScope, Any?) -> GridItemSpan,
private val items: List<Any?>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    /**
     * items[index] throws when index is out of range.
     */
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span(scope, items[index])
}
