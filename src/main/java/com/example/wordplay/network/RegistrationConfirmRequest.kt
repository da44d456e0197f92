/*
 * Pairs an email and token with a password; username is optional and defaults to null.
 */
package com.example.wordplay.network

data class RegistrationConfirmRequest(
    val email: String,
    val token: String,
    val password: String,
    val username: String? = null
)
