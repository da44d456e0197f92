/*
 * An exit icon labelled for screen readers, for logout buttons.
 */
package com.example.wordplay.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable

@Composable
fun LogoutIcon() {
    // Only the icon is drawn; the surrounding button supplies the click.
    Icon(
        imageVector = Icons.Filled.ExitToApp,
        contentDescription = "Logout"
    )
}
