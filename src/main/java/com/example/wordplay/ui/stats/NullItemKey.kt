/*
 * A key function that returns null for every item.
 */
package com.example.wordplay.ui.stats

private object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
