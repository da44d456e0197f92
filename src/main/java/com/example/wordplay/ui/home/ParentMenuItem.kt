/*
 * Holds a menu entry's label and the action run on click.
 */
package com.example.wordplay.ui.home

data class ParentMenuItem(
    val text: String,
    val onClick: () -> Unit
)
