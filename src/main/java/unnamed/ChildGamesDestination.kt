/*
 * Builds the child games destination: a view model over the API is created once, and the inner
 * games screen gets callbacks for back, logout, picking a game and opening settings.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.games.ChildGamesScreen
import com.example.wordplay.ui.games.ChildGamesViewModel
import com.example.wordplay.ui.games.GameItem
import kotlinx.coroutines.launch

@Composable
fun ChildGamesScreen(
    navController: NavHostController,
    api: WordPlayApi,
) {
    // With no key, the view model survives recomposition but is not rebuilt if api changes.
    val vm: ChildGamesViewModel = remember { ChildGamesViewModel(api) }
    val scope = rememberCoroutineScope()

    val onBack: () -> Unit = remember(navController) { { navController.popBackStack() } }

    val onLogout: () -> Unit = remember(scope, api, navController) {
        {
            // Logout runs in the composition's scope, so leaving this destination cancels it.
            scope.launch {
                logoutAndNavigateToLogin(api = api, navController = navController)
            }
        }
    }

    // A game with id 7 navigates to "gameSelectClass/7".
    val onGame: (GameItem) -> Unit = remember(navController) {
        { game: GameItem ->
            navController.navigate("gameSelectClass/${game.id}")
        }
    }

    val onSettings: () -> Unit = remember(navController) {
        { navController.navigate("gameSettings") }
    }

    ChildGamesScreen(
        viewModel = vm,
        onBack = onBack,
        onLogout = onLogout,
        onGameSelected = onGame,
        onOpenSettings = onSettings,
    )
}
