/*
 * A key function that returns null for every input it receives.
 */
package com.example.wordplay.settings

object CharacterPickerNoKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
