/*
 * Builds the lesson selection screen as a themed Scaffold whose top bar passes back, settings and
 * logout clicks straight to the caller's callbacks. The screen keeps no state of its own. The body
 * goes to LessonSelectionScaffoldContent, which receives the view model's uiState, the lesson
 * callback and the two decoration lists. Its result is then called with the Scaffold's padding
 * values. A chosen lesson leaves this screen only through onLessonSelected, and the view model is
 * used only for reading uiState.
 */
package com.example.wordplay.ui.learning

import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.example.wordplay.network.LessonDto
import com.example.wordplay.ui.theme.WordPlayChildTheme
import unnamed.LessonSelectionViewModel

/**
 * Lesson selection screen.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LessonSelectionScreen(
    viewModel: LessonSelectionViewModel,
    onBack: () -> Unit,
    onLessonSelected: (LessonDto) -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // Eight gradient entries, each a list of two colors, passed unchanged to the content
    // composable.
    val cardGradients = listOf(
        listOf(Color(0xFF5C6BC0), Color(0xFF3949AB)),
        listOf(Color(0xFFEC407A), Color(0xFFC62828)),
        listOf(Color(0xFF26C6DA), Color(0xFF00838F)),
        listOf(Color(0xFFFF8A65), Color(0xFFD84315)),
        listOf(Color(0xFF9CCC65), Color(0xFF558B2F)),
        listOf(Color(0xFFFFCA28), Color(0xFFF9A825)),
        listOf(Color(0xFF7E57C2), Color(0xFF4527A0)),
        listOf(Color(0xFF4DB6AC), Color(0xFF00695C))
    )
    
    // Ten emoji, also passed unchanged to the content, so this list is longer than the gradient
    // list.
    val emojis = listOf("📖", "✏️", "🎯", "💡", "🌟", "🎵", "🦋", "🌺", "⚡", "🎨")
    
    // The theme wraps the whole Scaffold, so the top bar and the content both pick it up.
    WordPlayChildTheme {
        // The top bar's container color is transparent, so whatever lies behind it shows through.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { TopBarTitle() },
                    navigationIcon = {
                        IconButton(
                            onClick = onBack
                        ) {
                            BackIcon()
                        }
                    },
                    actions = {
                        IconButton(
                            onClick = onOpenSettings
                        ) {
                            SettingsIcon()
                        }
                        IconButton(onClick = onLogout) {
                            LogoutIcon()
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent
                    )
                )
            }
        ) { paddingValues ->
            LessonSelectionScaffoldContent(
                state = viewModel.uiState,
                onLessonSelected = onLessonSelected,
                cardGradients = cardGradients,
                emojis = emojis
            )(paddingValues)
        }
    }
}
