/*
 * Carries a reset token together with the new password to set.
 */
package com.example.wordplay.network

data class PasswordResetConfirmRequest(
    val token: String,
    val newPassword: String
)
