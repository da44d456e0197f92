/*
 * Builds the class-selection destination for one game. It reads "gameId" from the current back
 * stack entry and renders nothing when that argument is missing. A view model built from the API,
 * that id and the Android context backs the inner screen. The screen's callbacks go back, log out,
 * or open the game route for the chosen class.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.games.GameClassSelectScreen
import com.example.wordplay.ui.games.GameClassSelectViewModel
import kotlinx.coroutines.launch

@Composable
fun GameSelectClassScreen(
    navController: NavHostController,
    api: WordPlayApi,
) {
    // The entry is remembered once, so later back stack changes do not re-read the argument.
    val gameId = remember { navController.currentBackStackEntry }?.arguments?.getString("gameId") ?: return
    val context = LocalContext.current
    
    val vm: GameClassSelectViewModel = remember {
        // No keys: a different gameId on recomposition keeps the first view model.
        GameClassSelectViewModel(api, gameId, context)
    }
    val scope = rememberCoroutineScope()

    val onBack: () -> Unit = remember(navController) {
        { navController.popBackStack() }
    }

    val onLogout: () -> Unit = remember(scope, api, navController) {
        {
            scope.launch {
                // Logout errors are swallowed, so navigation to login happens whether or not the
                // server call succeeds.
                try {
                    api.logout()
                } catch (_: Exception) {}
                navController.navigate("login") {
                    popUpTo(0) { inclusive = true }
                }
            }
        }
    }

    // The route carries both ids, e.g. game "3" with class 42 gives "game/3/42".
    val onClassChosen: (Long) -> Unit = remember(gameId, navController) {
        { classId: Long ->
            navController.navigate("game/$gameId/$classId")
        }
    }

    GameClassSelectScreen(
        viewModel   = vm,
        gameId      = gameId,
        onBack      = onBack,
        onLogout    = onLogout,
        onDone      = onClassChosen,
    )
}
