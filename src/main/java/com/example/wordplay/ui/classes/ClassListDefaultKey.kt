/*
 * Key function that returns null for every item, supplying no key.
 */
package com.example.wordplay.ui.classes

internal object ClassListDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null

}
