/*
 * Navigation destination that builds a GameSettingsViewModel from the api and a
 * GameSettingsRepository. It passes the ViewModel to the game settings screen with back and logout
 * callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.settings.GameSettingsRepository
import com.example.wordplay.settings.GameSettingsViewModel
import com.example.wordplay.settings.GameSettingsViewModelFactory
import kotlinx.coroutines.launch

@Composable
fun GameSettingsScreen(
    api: WordPlayApi,
    navController: NavHostController,
) {
    val context = LocalContext.current
    // remember builds the factory and its repository once per composition of this destination,
    // with the application context.
    val factory = remember { GameSettingsViewModelFactory(api, GameSettingsRepository(context.applicationContext)) }
    // The factory only matters the first time; later calls return the stored
    // GameSettingsViewModel.
    val vm: GameSettingsViewModel = viewModel(factory = factory)
    val scope = rememberCoroutineScope()

    // The call is fully qualified because this function has the same simple name.
    com.example.wordplay.settings.GameSettingsScreen(
        vm = vm,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } }
    )
}
