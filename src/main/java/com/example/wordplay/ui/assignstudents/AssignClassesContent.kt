/*
 * Draws the class-assignment screen from a shared MutableState: a progress bar while loading, any
 * error text, then either an empty-list message or a grid of ClassRow cells. Reading the state
 * through a delegate makes the body recompose whenever the ViewModel replaces the state value.
 * Clicking a row passes its class id to viewModel.toggleClass, which is expected to publish a new
 * state that this screen then redraws.
 */
package com.example.wordplay.ui.assignstudents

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
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

@Composable
fun AssignClassesContent(
    padding: PaddingValues,
    state: MutableState<AssignClassesUiState>,
    viewModel: AssignClassesViewModel
) {
    // Delegated read registers this composable as a reader of the state, so each new value
    // triggers recomposition.
    val currentState by state

    AdaptiveListScaffoldBody(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(16.dp),
        content = {
            Column(Modifier.fillMaxSize()) {
                // Loading does not hide the rest, so the bar appears above any items already
                // loaded.
                if (currentState.isLoading) {
                    LinearProgressIndicator(Modifier.fillMaxWidth())
                    Spacer(Modifier.height(8.dp))
                }

                // The error shows alongside the list or the empty message, not instead of them.
                currentState.error?.let {
                    Text(it, color = MaterialTheme.colorScheme.error)
                    Spacer(Modifier.height(8.dp))
                }

                // The empty message is held back during loading, so an empty list that is still
                // loading shows only the progress bar.
                if (currentState.items.isEmpty() && !currentState.isLoading) {
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                        Text("Brak klas (zalogowany nauczyciel/admin nie ma żadnych klas).", color = Color(0xFF757575))
                    }
                } else {
                    val landscape = isLandscape()
                    val posture = rememberDevicePosture()

                    // This is checked first, so it overrides twoColumns even when both are true.
                    val singleColumn = (landscape && posture != DevicePosture.EXPANDED) ||
                            posture == DevicePosture.COMPACT_PORTRAIT

                    // Portrait EXPANDED sets neither flag and so falls through to three columns.
                    val twoColumns = posture == DevicePosture.MEDIUM || landscape

                    // Column count is picked in order: one column when singleColumn is true, else
                    // two when twoColumns is true, else three. Landscape on a non-EXPANDED
                    // posture gives one column, and so does COMPACT_PORTRAIT. Landscape on
                    // EXPANDED gives two, as does MEDIUM.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(
                            if (singleColumn) 1 else if (twoColumns) 2 else 3
                        ),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each cell shows the item's class and its assigned flag, taken from the
                        // current state.
                        items(currentState.items) { item ->
                            ClassRow(clazz = item.clazz, assigned = item.assigned, onClick = { classId -> viewModel.toggleClass(classId) })
                        }
                    }
                }
            }
        }
    )
}
