/*
 * Lays out the parent's list of linked children: a progress bar and error text on top when
 * present, then either an empty-state message or a grid. The grid's column count follows
 * orientation and device posture. Every cell gets the same state holder and view model, and
 * ChildGridItem looks up its own child by index.
 */
package com.example.wordplay.ui.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

@Composable
internal fun ParentChildrenContent(
    state: MutableState<ParentChildrenUiState>,
    model: ParentChildrenViewModel,
    ) {
    Column(
        modifier = Modifier.fillMaxSize(),
    ) {
        if (state.value.isLoading) {
            LinearProgressIndicator(
                modifier = Modifier.fillMaxWidth(),
            )
            Spacer(Modifier.height(8.dp))
        }

        state.value.errorMessage?.let { msg ->
            Text(
                text = msg,
                color = MaterialTheme.colorScheme.error,
            )
            Spacer(Modifier.height(8.dp))
        }

        // The empty message appears only after loading ends; while loading with no children, the
        // empty grid branch is taken instead.
        if (state.value.children.isEmpty() && !state.value.isLoading) {
            Text(
                text = "Brak powiązanych kont dzieci.",
            )
        } else {
            val landscape = isLandscape()
            val posture = rememberDevicePosture()

            // Grid column count depends on orientation and device posture
            val columns = when {
                // Checked first, so landscape on any non-expanded posture gives 1 column, e.g.
                // landscape MEDIUM yields 1, not 2.
                landscape && posture != DevicePosture.EXPANDED -> 1
                posture == DevicePosture.COMPACT_PORTRAIT -> 1

                // Landscape here can only be EXPANDED, which gets 2; anything else, such as
                // portrait EXPANDED, falls through to 3.
                posture == DevicePosture.MEDIUM || landscape -> 2
                else -> 3
            }

            LazyVerticalGrid(
                columns = GridCells.Fixed(columns),
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(state.value.children.size) { index ->
                    ChildGridItem(
                        columns, state, model,
                        index,
                    )
                }
            }
        }
    }
}
