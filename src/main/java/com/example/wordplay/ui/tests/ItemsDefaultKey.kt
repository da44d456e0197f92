/*
 * Returns null for any item, leaving lazy grid keys position-based.
 */
package com.example.wordplay.ui.tests

class ItemsDefaultKey(
) : (Any?) -> Any? {
    override fun invoke(item: Any?) = null
}
