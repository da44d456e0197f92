/*
 * Parent's view of one child's statistics. The child's id and name come from the route. A
 * ParentStatsViewModel created for that child drives both the top bar and the content. The title
 * and the back arrow follow the ViewModel's selection state: a lesson, then a class, then the
 * child's overall view. The back arrow clears those levels one at a time before it pops the route.
 */
package unnamed

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.ui.stats.ParentChildStatsScreenContent
import com.example.wordplay.ui.stats.ParentStatsViewModel
import com.example.wordplay.ui.stats.ParentStatsViewModelFactory
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import kotlinx.coroutines.launch

// Route "parent_child_stats/{childId}/{childName}": one child's stats for the parent.
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ParentChildStatsScreen(api: WordPlayApi, navController: NavHostController) {
    // remember pins the entry from the first composition, so arguments are read from this route
    // even after navigation.
    val args = remember { navController.currentBackStackEntry }?.arguments
    val childId = args?.getLong("childId") ?: 0L
    // orEmpty makes a missing name show as "Postępy: " in the title.
    val childName = args?.getString("childName").orEmpty()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The factory is remembered, so childId and the repository are captured once. viewModel uses
    // them only when no ParentStatsViewModel exists yet.
    val viewModel: ParentStatsViewModel = viewModel(
        factory = remember { ParentStatsViewModelFactory(api, SettingsRepository(context.applicationContext), childId) }
    )
    // The delegate reads uiState during composition, so the title and the back handling recompose
    // when the selection changes.
    val state by viewModel.uiState

    // The whole screen, top bar included, is drawn inside WordPlayAdultTheme.
    WordPlayAdultTheme {
        // Example: with a class selected but no lesson, the title shows the class name, and Back
        // calls onBackFromClass.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = {
                        Text(
                            state.selectedLesson?.lessonName
                                ?: state.selectedClass?.className
                                ?: "Postępy: $childName"
                        )
                    },
                    navigationIcon = {
                        // Back steps up from lesson to class to the class list before leaving.
                        IconButton(onClick = {
                            when {
                                state.selectedLesson != null -> viewModel.onBackFromLesson()
                                state.selectedClass != null -> viewModel.onBackFromClass()
                                else -> navController.popBackStack()
                            }
                        }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
                        }
                    },
                    actions = {
                        IconButton(onClick = { navController.navigate("settings") }) {
                            Icon(Icons.Filled.Settings, contentDescription = "Ustawienia")
                        }
                        IconButton(onClick = { scope.launch { logoutAndNavigateToLogin(api, navController) } }) {
                            Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Wyloguj")
                        }
                    }
                )
            }
        ) { innerPadding ->
            ParentChildStatsScreenContent(innerPadding, viewModel, viewModel.settings, viewModel.uiState)
        }
    }
}
