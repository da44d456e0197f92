/*
 * Maps a grid index to the content type of its item.
 */
package com.example.wordplay.ui.tests

class ItemsContentTypeAdapter(
private val contentType: (Any?) -> Any?,
private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType(items[index])
}
