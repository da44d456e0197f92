/*
 * Navigation destination for the signed-in user's statistics. It creates a StatsViewModel from the
 * api and a SettingsRepository, then wires StatsScreen to logout, to the "settings" route and to
 * Back.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.ui.stats.StatsScreen
import com.example.wordplay.ui.stats.StatsViewModel
import com.example.wordplay.ui.stats.StatsViewModelFactory
import kotlinx.coroutines.launch

// Route "child_stats": the child's own ASR/OCR statistics.
@Composable
fun ChildStatsScreen(api: WordPlayApi, navController: NavHostController) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The factory is remembered, so a new SettingsRepository is not built on every recomposition.
    // The repository gets the application context, so it never holds the Activity.
    val viewModel: StatsViewModel =
        viewModel(factory = remember { StatsViewModelFactory(api, SettingsRepository(context.applicationContext)) })

    // Settings are pushed on top of this entry, so Back from settings returns here with the same
    // ViewModel.
    StatsScreen(
        viewModel = viewModel,
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onOpenSettings = { navController.navigate("settings") },
        onBack = { navController.popBackStack() }
    )
}
