package com.example.wordplay.ui.fiszki

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.ui.lessons.lessonsTopBar
import com.example.wordplay.ui.theme.WordPlayAdultTheme

/** The fiszki of one lesson: list, add/edit dialog and the recording dialog of a card. */
@Composable
fun FiszkiScreen(
    viewModel: FiszkiViewModel,
    lessonName: String,
    onBack: () -> Unit,
    onLogout: () -> Unit
) {
    // The card whose recording dialog is open; null while it is closed.
    val audioDialogFor = remember { mutableStateOf<FiszkaDto?>(null) }
    // The dialog state uses remember, so it is lost when the activity is recreated.
    WordPlayAdultTheme {
        // The Scaffold's content padding is passed on so the list is not drawn under the top bar.
        Scaffold(
            topBar = lessonsTopBar(lessonName, onBack, onLogout),
            floatingActionButton = {
                FloatingActionButton(onClick = viewModel::openAddDialog, containerColor = Color(0xFF1565C0)) {
                    Icon(Icons.Filled.Add, contentDescription = "Dodaj fiszkę")
                }
            }
        ) { padding ->
            FiszkiScreenContent(viewModel, viewModel.uiState, audioDialogFor)(padding)
        }
    }
}
