/*
 * Shows the class list screen body from a ClassListUiState held in Compose State: a progress bar
 * while loading, an error line when one is set, then either an empty-list message or a grid of
 * class items. A ClassEditDialog is shown on top whenever the state flags it open. Item taps go to
 * onClassClick, and every dialog edit, dismiss and save goes to the ClassListViewModel.
 */
package com.example.wordplay.ui.classes

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.ClassDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

/**
 * Each read of state.value during composition subscribes this function, so any change to the UI
 * state recomposes it.
 */
@Composable
internal fun ClassListScreenScaffoldContent(
    paddingValues: PaddingValues,
    viewModel: ClassListViewModel,
    onClassClick: (ClassDto) -> Unit,
    state: State<ClassListUiState>
) {
    // The side panel holds only a fixed title text, and the list content fills the main area with
    // 16dp padding inside the scaffold padding.
    AdaptiveListScaffoldBody(
        modifier = Modifier.padding(paddingValues),
        contentPadding = PaddingValues(16.dp),
        sidePanel = {
            Text(text = "Klasy", style = MaterialTheme.typography.titleLarge)
        }
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // Loading and error are checked separately, so both can show at once, with the bar
            // above the error text.
            if (state.value.isLoading) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                Spacer(modifier = Modifier.height(8.dp))
            }
            state.value.error?.let {
                Text(text = it, color = MaterialTheme.colorScheme.error)
                Spacer(modifier = Modifier.height(8.dp))
            }
            // The empty message needs both an empty list and no loading; an empty list while
            // loading takes the grid branch, which then has zero items under the progress bar.
            if (state.value.classes.isEmpty() && !state.value.isLoading) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("Brak klas do wyświetlenia", color = Color(0xFF757575))
                }
            } else {
                val isLandscape  = isLandscape()
                val posture      = rememberDevicePosture()
                // Column count depends on orientation and device posture
                val colCount = when {
                    // The first matching branch wins. Landscape with MEDIUM gives 1 column,
                    // landscape with EXPANDED gives 2, portrait MEDIUM gives 2, and portrait
                    // EXPANDED gives 3.
                    isLandscape && posture != DevicePosture.EXPANDED -> 1
                    posture == DevicePosture.COMPACT_PORTRAIT         -> 1
                    posture == DevicePosture.MEDIUM || isLandscape    -> 2
                    else -> 3
                }
                LazyVerticalGrid(
                    columns = GridCells.Fixed(colCount),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    val classes = state.value.classes
                    // Items are addressed by index into the list read just above, so the grid and
                    // ClassListItemContent use the same snapshot for this composition.
                    items(classes.size) { index ->
                        ClassListItemContent(classes, onClassClick, viewModel)(this, index)
                    }
                }
            }
        }
    }
    // The dialog sits outside the scaffold body, so it can open over the loading, empty or grid
    // content alike.
    if (state.value.isDialogOpen) {
        ClassEditDialog(
            title = state.value.dialogTitle,
            name = state.value.nameField,
            description = state.value.descField,
            onNameChange = { viewModel.onNameChange(it) },
            onDescChange = { viewModel.onDescChange(it) },
            onDismiss = { viewModel.closeDialog() },
            onSave = { viewModel.saveClass() }
        )
    }
}
