/*
 * Asks for a password reset through a channel; email and mobile default to null.
 */
package com.example.wordplay.network

data class PasswordResetRequest(
    val channel: String,
    val email: String? = null,
    val mobile: String? = null
)
