package com.example.wordplay.ui.home

/**
 * Private to this file, so it can't be built or referenced from any other file in the package.
 */
private data class ParentMenuItem(
    val text: String,
    val onClick: () -> Unit
)
