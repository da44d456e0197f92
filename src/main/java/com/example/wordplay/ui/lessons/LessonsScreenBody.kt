/*
 * Draws the lessons screen from a LessonsUiState held in Compose State. It shows a spinner while
 * loading, a gray notice when there are no lessons, and otherwise a grid of LessonRow cards whose
 * column count follows orientation and device posture. Taps on a row go to the supplied
 * onLessonClick. Edit, delete and copy go straight to the view model. Error and copy-success texts
 * are layered over whichever branch is showing, and reading uiState.value inside invoke makes the
 * screen recompose when the state changes.
 */
package com.example.wordplay.ui.lessons

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.LessonDto
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

internal class LessonsScreenBody(
    private val uiState: State<LessonsUiState>,
    private val onLessonClick: (LessonDto) -> Unit,
    private val viewModel: LessonsViewModel,
) {

        @Composable
        operator fun invoke() {
        // The Box lets the error and copy texts that follow draw over the branch content. Both are
        // anchored at BottomCenter with the same padding, so when both are set the copy note is
        // drawn on top of the error.
        Box(modifier = Modifier.fillMaxSize()) {
            // Loading is tested first, so an empty list that is still loading shows the spinner,
            // not the empty notice.
            when {
                uiState.value.isLoading -> {
                    CircularProgressIndicator(
                        modifier = Modifier.align(Alignment.Center)
                    )
                }

                uiState.value.lessons.isEmpty() -> {
                    Text(
                        text = "Brak lekcji w tej klasie",
                        modifier = Modifier.align(Alignment.Center),
                        color = Color(0xFF757575)
                    )
                }

                else -> {
                    val isLandscape = isLandscape()
                    val posture = rememberDevicePosture()

                    // Since && binds tighter than ||, landscape without EXPANDED, or
                    // COMPACT_PORTRAIT, gives 1. Landscape with EXPANDED falls through to 2, as
                    // does portrait MEDIUM. Any other portrait posture gives 3.
                    val columns = when {
                        isLandscape && posture != DevicePosture.EXPANDED || posture == DevicePosture.COMPACT_PORTRAIT -> 1
                        posture == DevicePosture.MEDIUM || isLandscape -> 2
                        else -> 3
                    }

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(columns),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(12.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // No key is passed, so cells are identified by position in the lessons
                        // list.
                        items(uiState.value.lessons) { lesson ->
                            val rowModifier = if (columns > 1) {
                                Modifier.fillMaxHeight()
                            } else {
                                Modifier
                            }

                            LessonRow(
                                lesson = lesson,
                                onClick = remember(onLessonClick, lesson) { { onLessonClick(lesson) } },
                                onEdit = remember(viewModel, lesson) { { viewModel.openEditDialog(lesson) } },
                                onDelete = remember(viewModel, lesson) { { viewModel.deleteLesson(lesson) } },
                                onCopy = remember(viewModel, lesson) { { viewModel.openCopyDialog(lesson) } },
                                modifier = rowModifier
                            )
                        }
                    }
                }
            }

            // Error
            uiState.value.error?.let { error ->
                Text(
                    text = error,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(16.dp),
                    color = MaterialTheme.colorScheme.error
                )
            }

            // Copy note: it outlives the copy dialog until the user taps it away.
            uiState.value.copySuccessMessage?.let { message ->
                Text(
                    text = message,
                    modifier = Modifier
                        .align(Alignment.BottomCenter)
                        .padding(16.dp)
                        .clickable { viewModel.clearCopyMessage() },
                    color = MaterialTheme.colorScheme.primary
                )
            }
        }
    }

}
