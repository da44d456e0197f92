/*
 * Turns a key function over items into one that looks up the item at a list index.
 */
package com.example.wordplay.settings

class CharacterPickerKey(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
