/*
 * Declares GAP_PLACEHOLDER, a package-level constant of five underscores.
 */
package com.example.wordplay.ui.learning

const val GAP_PLACEHOLDER = "_____"
