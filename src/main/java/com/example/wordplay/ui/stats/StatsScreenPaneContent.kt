/*
 * Shows the stats pane inside an adaptive list scaffold and picks one of three bodies from the
 * current UI state: a centered spinner, a centered error message, or the full stats content. The
 * state is read from the MutableState on each composition. User actions inside StatsContent go
 * back to the view model through bound method references.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.example.wordplay.settings.UserSettings
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody

@Composable
internal fun StatsScreenPaneContent(
    innerPadding: PaddingValues,
    settings: UserSettings,
    model: StatsViewModel,
    state: MutableState<StatsUiState>,
) {
    // Scaffold insets come from innerPadding as a modifier, with a further 16dp of content padding
    // and no side panel.
    AdaptiveListScaffoldBody(
        modifier = Modifier.padding(innerPadding),
        contentPadding = PaddingValues(16.dp),
        sidePanel = null,
    ) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
            // Reading state.value here makes this block recompose when the state changes, and one
            // snapshot keeps all branches consistent.
            val stateValue = state.value
            // Loading is checked first, so a state with both isLoading and an error shows only the
            // spinner.
            if (stateValue.isLoading) {
                CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else if (stateValue.error != null) {
                Text(
                    text = stateValue.error,
                    modifier = Modifier.align(Alignment.Center),
                    color = MaterialTheme.colorScheme.error
                )
            } else {
                StatsContent(
                    state = stateValue,
                    settings = settings,
                    onChangeKind = model::changeKind,
                    onChangeMode = model::changeMode,
                    onClassClick = model::onClassSelected,
                    onLessonClick = model::onLessonSelected
                )
            }
        }
    }
}
