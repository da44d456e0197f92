/*
 * Draws a white back-arrow icon button that calls the caller's onBack lambda on each tap and keeps
 * no state of its own.
 */
package com.example.wordplay.ui.games.snake

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun SnakeBackButton(onBack:()->Unit){ IconButton(onClick=onBack){ androidx.compose.material3.Icon(
    Icons.Filled.ArrowBack,null,tint=Color.White) }}
