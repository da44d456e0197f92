/*
 * Draws a white exit icon button that calls onLogout when tapped; the RowScope receiver restricts
 * calls to Row-scoped lambdas, though the body uses nothing from that scope.
 */
package com.example.wordplay.ui.games.snake

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun RowScope.SnakeLogoutButton(onLogout:()->Unit){ IconButton(onClick=onLogout){ androidx.compose.material3.Icon(
    Icons.Filled.ExitToApp,null,tint=Color.White) }}
