/*
 * Maps a grid index to a key by applying key to items[index].
 */
package com.example.wordplay.ui.tests

class ItemKeyProvider (
    private val key : (Any) -> Any,
    private val items : List<TestFiszkaUi>,
    ): (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
