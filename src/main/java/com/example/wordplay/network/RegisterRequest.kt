/*
 * Carries the email, username and full name of a registration request.
 */
package com.example.wordplay.network

data class RegisterRequest(
    val email: String,
    val username: String,
    val fullName: String
)
