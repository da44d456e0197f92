package com.example.wordplay.ui.assignstudents

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/** Top bar of the assign screens: the title (with the chosen user's name when given), back and logout. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun AssignClassesTopBar(
    userName: String?,
    onBack: () -> Unit,
    onLogout: () -> Unit
) {
    TopAppBar(
        title = { Text(if (userName.isNullOrBlank()) "Przypisz klasy" else "Klasy: $userName") },
        navigationIcon = {
            IconButton(onClick = onBack) {
                Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
            }
        },
        actions = {
            IconButton(onClick = onLogout) {
                Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Wyloguj")
            }
        }
    )
}
