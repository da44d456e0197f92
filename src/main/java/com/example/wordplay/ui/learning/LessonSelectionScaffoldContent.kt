/*
 * Draws a lesson selection screen body: a full-size box with a three-stop vertical gradient, inset
 * by the padding the caller supplies, which hosts AdaptiveListScaffoldBody around
 * LessonSelectionColumnContent. The class stores the UI state, the selection callback, the card
 * gradients and the emojis, and passes all four unchanged to that column.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.LessonDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody
import unnamed.LessonSelectionUiState

class LessonSelectionScaffoldContent(
    val state: MutableState<LessonSelectionUiState>,
    val onLessonSelected: (LessonDto) -> Unit,
    val cardGradients: List<List<Color>>,
    val emojis: List<String>
) {

    /**
     * The operator form lets an instance be called directly with the padding values, like a plain
     * composable lambda.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {

        // Background comes before padding in the modifier chain, so the gradient also covers the
        // inset area while the content stays inside it.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(Color(0xFFE8F5E9), Color(0xFFE3F2FD), Color(0xFFFCE4EC))
                    )
                )
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart
        ) {
            // The 16.dp content padding adds to the caller's inner padding already applied on the
            // box.
            AdaptiveListScaffoldBody(
                contentPadding = PaddingValues(16.dp),
                content = {
                    LessonSelectionColumnContent(state,onLessonSelected,cardGradients,emojis)
                },
            )
        }
    }
}
