/*
 * Shows one of three bodies chosen from a StatsUiState held in a MutableState, inside a box padded
 * by the caller's inner padding plus 16 dp. Reading state.value during composition makes this body
 * recompose whenever the state changes.
 */
package com.example.wordplay.ui.stats

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.wordplay.settings.UserSettings

// Body of a child's stats screen: the loading spinner, the error message or the stats.
@Composable
internal fun ParentChildStatsScreenContent(
    innerPadding: PaddingValues,
    viewModel: ParentStatsViewModel,
    settings: UserSettings,
    state: MutableState<StatsUiState>
) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(innerPadding)
            .padding(16.dp),
        contentAlignment = Alignment.TopStart
    ) {
        // Read once so every branch sees the same value; the read also subscribes this composable
        // to changes of state.
        val currentState = state.value
        when {
            // Loading takes precedence, so an error set while loading stays hidden until loading
            // ends.
            currentState.isLoading -> {
                // Centred explicitly, overriding the box's TopStart alignment.
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            currentState.error != null -> {
                Text(
                    text = currentState.error,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.align(Alignment.Center)
                )
            }
            else -> {
                // Each method reference is remembered per viewModel, so recomposition passes the
                // same function objects unless viewModel changes.
                StatsContent(
                    state = currentState,
                    settings = settings,
                    onChangeKind = remember(viewModel) { viewModel::changeKind },
                    onChangeMode = remember(viewModel) { viewModel::changeMode },
                    onClassClick = remember(viewModel) { viewModel::onClassSelected },
                    onLessonClick = remember(viewModel) { viewModel::onLessonSelected }
                )
            }
        }
    }
}
