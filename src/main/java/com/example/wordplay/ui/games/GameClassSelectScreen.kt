/*
 * Shows a screen where the player picks a class for a game. It reads the class list from the view
 * model's uiState and lays it out in a lazy grid whose column count depends on device posture and
 * orientation, drawing each entry with ClassItemCard. Tapping a card with a non-null id reports
 * the choice to the view model with the game id, then passes the same id to onDone. The back and
 * logout buttons in the top bar only forward to the callbacks they are given.
 */
package com.example.wordplay.ui.games

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.formMaxWidthFraction
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun GameClassSelectScreen(
    viewModel: GameClassSelectViewModel,
    gameId: String,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onDone: (Long) -> Unit
) {
    val uiState = viewModel.uiState

    val posture = rememberDevicePosture()
    val isLandscape = isLandscape()

    // Adaptive form max width
    val formWidthFraction = formMaxWidthFraction()

    // Auto-adjust columns based on window posture.
    val columns = when {
        // Branch order matters: landscape on any posture except EXPANDED gives one column, even on
        // MEDIUM. Traced through: medium landscape gives 1, expanded landscape falls to the third
        // branch and gives 2, medium portrait gives 2, compact portrait gives 1, and expanded
        // portrait reaches else and gives 3.
        isLandscape && posture != DevicePosture.EXPANDED -> 1
        posture == DevicePosture.COMPACT_PORTRAIT -> 1
        posture == DevicePosture.MEDIUM || isLandscape -> 2
        else -> 3
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Choose Your Class") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        com.example.wordplay.ui.components.BackArrowIcon()
                    }
                },
                actions = {
                    IconButton(onClick = onLogout) {
                        com.example.wordplay.ui.components.LogoutIcon()
                    }
                }
            )
        }
    ) { padding ->
        AdaptiveListScaffoldBody(
            modifier = Modifier.padding(padding),
            contentPadding = PaddingValues(16.dp),
            sidePanel = {
                Text(
                    text = "Pick a class for this game",
                    style = MaterialTheme.typography.titleMedium
                )
            }
        ) {
            // Centers and constrains the grid in portrait; landscape keeps full width.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.TopCenter
            ) {
                // In portrait the grid takes formWidthFraction of the width, and the Box's
                // TopCenter alignment centres that narrower grid horizontally.
                LazyVerticalGrid(
                    columns = GridCells.Fixed(columns),
                    modifier = Modifier.fillMaxWidth(if (isLandscape) 1f else formWidthFraction),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    items(uiState.classes) { cls ->
                        ClassItemCard(
                            cls = cls,
                            onClick = {
                                cls.id?.let {
                                    viewModel.onClassSelected(gameId, it)
                                    onDone(it)
                                }
                            },
                            // In multi-column grids let items stretch to equal row height
                            modifier = if (columns > 1) {
                                // With a single column there is no row to match, so the card keeps
                                // its natural height.
                                Modifier.fillMaxHeight()
                            } else {
                                Modifier
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun ClassItemCard(
    cls: ClassItemUi,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, and fillMaxWidth and the click handler are
    // added after it. The whole card surface, padding included, responds to taps.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickable { onClick() },
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The Column fills the card's height and centres its content vertically, so shorter text
        // sits in the middle when a card is stretched to its row's height.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start
        ) {
            // A null name is drawn as empty text, so the title slot is still laid out.
            Text(
                text = cls.name ?: "",
                style = MaterialTheme.typography.titleMedium
            )
            // The spacer is added only together with a description, so cards without one have no
            // trailing gap under the title.
            cls.description?.let {
                Spacer(Modifier.height(4.dp))
                Text(
                    text = it,
                    style = MaterialTheme.typography.bodyMedium
                )
            }
        }
    }
}
