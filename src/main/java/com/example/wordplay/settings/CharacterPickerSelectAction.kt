/*
 * A no-argument action that passes its stored filename to onSelect each time it is invoked.
 */
package com.example.wordplay.settings

class CharacterPickerSelectAction(
    private val onSelect: (String) -> Unit,
    private val filename: String,
) : () -> Unit {
    override fun invoke(): Unit = onSelect(filename)
}
