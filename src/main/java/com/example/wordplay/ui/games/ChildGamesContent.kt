/*
 * Builds the top bar and body of the games menu. The bar has a back arrow, a settings icon and a
 * logout icon, each wired to a plain callback. The body picks what to show from ChildGamesUiState:
 * a spinner while loading, otherwise the error text if one is set, otherwise a grid of GameCard
 * items. A tap on a card passes its GameItem back through onGameSelected. Neither function holds
 * state; the caller owns the state and the column count.
 */
package com.example.wordplay.ui.games

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.components.BackArrowIcon
import com.example.wordplay.ui.components.LogoutIcon

/**
 * TopAppBar is marked experimental in Material 3, so the opt-in is needed to call it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChildGamesTopBar(
    onBack: () -> Unit,
    onOpenSettings: () -> Unit,
    onLogout: () -> Unit
) {
    TopAppBar(
        title = { Text("Gry edukacyjne") },
        navigationIcon = {
            IconButton(onClick = onBack) { BackArrowIcon() }
        },
        actions = {
            IconButton(onClick = onOpenSettings) {
                Icon(imageVector = Icons.Default.Settings, contentDescription = "Ustawienia gier")
            }
            IconButton(onClick = onLogout) { LogoutIcon() }
        }
    )
}

/**
 * padding is the inner padding from the enclosing Scaffold and is applied to the Box, so the grid
 * starts below the top bar.
 */
@Composable
fun ChildGamesContent(
    state: ChildGamesUiState,
    cols: Int,
    onGameSelected: (GameItem) -> Unit,
    padding: PaddingValues
) {
    Box(modifier = Modifier.fillMaxSize().padding(padding)) {
        // Branch order matters: isLoading wins over an error, so an error that is still set stays
        // hidden until loading ends.
        when {
            state.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            state.error != null -> Text(
                text = state.error,
                color = MaterialTheme.colorScheme.error,
                modifier = Modifier.align(Alignment.Center).padding(16.dp)
            )
            else -> LazyVerticalGrid(
                columns = GridCells.Fixed(cols),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalArrangement = Arrangement.spacedBy(16.dp)
            ) {
                // isGrid is true whenever more than one column is used, so cols = 1 lays the cards
                // out as a plain list; GridCells.Fixed requires cols to be at least 1.
                items(state.games) { game ->
                    GameCard(game = game, onClick = { onGameSelected(game) }, isGrid = cols > 1)
                }
            }
        }
    }
}
