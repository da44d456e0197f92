/*
 * Shows one quiz answer option as an image, which Coil loads asynchronously from the value
 * ApiHolder.fullUrl returns for the img path.
 */
package com.example.wordplay.ui.games.tictactoe

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import coil.compose.AsyncImage

import com.example.wordplay.network.ApiHolder

@Composable
private fun RowScope.QuizOptionImage(img: String) {
    // fillMaxSize lets the image take all the space its parent row gives it.
    AsyncImage(
        model = ApiHolder.fullUrl(img),
        contentDescription = "option",
        modifier = Modifier.fillMaxSize()
    )
}
