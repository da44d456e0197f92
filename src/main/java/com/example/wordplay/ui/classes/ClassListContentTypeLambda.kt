/*
 * Maps an index to the content type of the item at that position.
 */
package com.example.wordplay.ui.classes

internal class ClassListContentTypeLambda(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(
        items[index]
    )

}
