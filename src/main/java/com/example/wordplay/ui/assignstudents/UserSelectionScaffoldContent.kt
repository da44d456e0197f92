/*
 * Renders the body of a user-picking screen from a shared mutable UI state: an optional progress
 * bar, an optional error message, and then either an empty-list message or a grid of clickable
 * user cards. The class keeps the state holder and a selection callback, and its invoke operator
 * takes the surrounding inner padding as PaddingValues. Because state.value is read during
 * composition, the content recomposes whenever the state object is replaced. Tapping a card passes
 * that user's DTO to the callback.
 */
package com.example.wordplay.ui.assignstudents

import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.UserShortDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

// --- Scaffold content ---

class UserSelectionScaffoldContent(
    private val state: MutableState<UserSelectionUiState>,
    private val onUserSelected: (UserShortDto) -> Unit,
) {
    @Composable
    operator fun invoke(padding: PaddingValues) {
        // The incoming padding goes on the outer modifier, while the fixed 16dp inset is passed
        // separately as contentPadding.
        AdaptiveListScaffoldBody(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The progress bar and error text don't depend on the list, so either can appear
                // above users that are already shown, for example during a reload or after a
                // failed one.
                if (state.value.isLoading) {
                    LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                    Spacer(modifier = Modifier.height(8.dp))
                }

                state.value.error?.let { error ->
                    Text(
                        text = error,
                        color = MaterialTheme.colorScheme.error,
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                }

                // The empty message needs both no users and no loading, so a first load shows only
                // the progress bar rather than the empty text.
                if (state.value.users.isEmpty() && !state.value.isLoading) {
                    Box(
                        modifier = Modifier.fillMaxSize(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(text = "Brak użytkowników", color = Color(0xFF757575))
                    }
                } else {
                    val landscape = isLandscape()
                    val posture = rememberDevicePosture()
                    // Any landscape posture other than EXPANDED, or COMPACT_PORTRAIT, gives 1
                    // column. MEDIUM or EXPANDED landscape gives 2. EXPANDED portrait falls
                    // through to 3.
                    val columns = when {
                        (landscape && posture != DevicePosture.EXPANDED) || posture == DevicePosture.COMPACT_PORTRAIT -> 1
                        posture == DevicePosture.MEDIUM || landscape -> 2
                        else -> 3
                    }

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columns),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        val users = state.value.users
                        // No key lambda is given, so each grid item's identity follows its
                        // position in the list.
                        items(users) { dto ->
                            ElevatedCard(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable { onUserSelected(dto) },
                                shape = RoundedCornerShape(12.dp),
                            ) {
                                // The card only supplies the shape and click handling, and
                                // UserCardContent draws what is inside it.
                                UserCardContent(dto)
                            }
                        }
                    }
                }
            }
        }
    }
}
