/*
 * Turns a content-type function over items into one that looks up the item at a list index.
 */
package com.example.wordplay.settings

class CharacterPickerContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
