/*
 * Frames the user list in the adult theme under the assign top bar. The title stays generic
 * because no user is chosen yet.
 */
package com.example.wordplay.ui.assignstudents

import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import com.example.wordplay.network.UserShortDto
import com.example.wordplay.ui.theme.WordPlayAdultTheme

/** Picks the user whose classes are assigned next; the list comes from UserSelectionViewModel. */
@Composable
fun UserSelectionScreen(
    viewModel: UserSelectionViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onUserSelected: (UserShortDto) -> Unit
) {
    WordPlayAdultTheme {
        // UserSelectionScaffoldContent returns a function of the scaffold padding, which is called
        // here with that padding.
        Scaffold(
            topBar = { AssignClassesTopBar(userName = null, onBack = onBack, onLogout = onLogout) }
        ) { padding ->
            UserSelectionScaffoldContent(viewModel.uiState, onUserSelected)(padding)
        }
    }
}
