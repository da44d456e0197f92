/*
 * Shows the child tests screen and connects its back, logout and settings actions to navigation.
 * The screen-level composable remembers one ChildTestsDestination per navController and api pair
 * and calls it. The destination then keeps one view model, which is built from the api, and a
 * coroutine scope that runs the logout request. Any logout failure is ignored, so the app moves to
 * login either way.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController

import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.tests.ChildTestsScreen
import com.example.wordplay.ui.tests.ChildTestsViewModel

import kotlinx.coroutines.launch

class ChildTestsDestination(
    private val navController: NavHostController,
    private val api: WordPlayApi
) {

    @Composable
    operator fun invoke() {
        // The view model is created once and kept across recompositions, so its state survives
        // redraws of this screen.
        val vm: ChildTestsViewModel = remember { ChildTestsViewModel(api) }
        val scope = rememberCoroutineScope()
        ChildTestsScreen(
            viewModel = vm,
            onBack = { navController.popBackStack() },
            onLogout = {
                scope.launch {
                    // Any exception from logout is swallowed, so a failed network call still leads
                    // on to the login screen.
                    try { api.logout() } catch (_: Exception) {}
                    // Popping up to id 0 with inclusive removes the earlier back stack entries, so
                    // back cannot return to this screen.
                    navController.navigate("login") { popUpTo(0) { inclusive = true } }
                }
            },
            onOpenSettings = { navController.navigate("settings") }
        )
    }
}

/** Route `child_tests`: the engine tests of ChildTestsDestination. */
@Composable
fun ChildTestsScreen(navController: NavHostController, api: WordPlayApi) {
    // The destination is rebuilt only when navController or api changes, and the trailing () runs
    // its invoke.
    remember(navController, api) { ChildTestsDestination(navController, api) }()
}
