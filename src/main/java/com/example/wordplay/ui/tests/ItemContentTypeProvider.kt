/*
 * Turns a per-item content-type lambda into an index lookup by applying it to items[index].
 */
package com.example.wordplay.ui.tests

class ItemContentTypeProvider(
    private val contentType: (TestFiszkaUi) -> Any?,
    private val items: List<TestFiszkaUi>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
