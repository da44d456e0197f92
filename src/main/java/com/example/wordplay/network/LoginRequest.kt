/*
 * Holds a username and password pair as one value.
 */
package com.example.wordplay.network

data class LoginRequest(
    val username: String,
    val password: String
)
