/*
 * Holds the login reply: username, guest flag, roles and account type.
 */
package com.example.wordplay.network

data class LoginResponse(
    val username: String,
    val guest: Boolean,
    val roles: List<String>,
    val accountType: String
)
