/*
 * Turns an item key function into one indexed by position.
 */
package com.example.wordplay.ui.tests

class ItemsKeyAdapter(
private val key: (Any?) -> Any?,
private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = key(items[index])
}
