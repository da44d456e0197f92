/*
 * Turns each callback of the child home screen into a navigation route. Logout calls the API in a
 * coroutine, then clears the back stack and opens login. The username comes from
 * SettingsRepository and becomes an empty string when absent.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.ui.home.ChildHomeScreen
import kotlinx.coroutines.launch

@Composable
fun HomeChildScreen(
    navController: NavHostController,
    api: WordPlayApi
) {
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // remember keeps one repository instance across recompositions, so a new one is not built on
    // every redraw.
    val settingsRepo = remember { SettingsRepository(context) }
    val username = settingsRepo.getUsername()

    ChildHomeScreen(
        onChildTestASRClick = { navController.navigate("learning_classes/asr") },
        onChildTestOCRClick = { navController.navigate("learning_classes/ocr") },
        onChildStatsClick = { navController.navigate("child_stats") },
        onChildGamesClick = { navController.navigate("child_games") },
        onChildJourneyClick = { navController.navigate("journey_select_class") },
        onChildLearningClick = { navController.navigate("learning_classes/child") },
        onLogout = {
            scope.launch {
                // A failed logout call is ignored; the user is sent to login anyway
                try { api.logout() } catch (e: Exception) { }
                // Navigation runs only after the logout call returns or throws, because both steps
                // run in the same coroutine.
                navController.navigate("login") {
                    // popUpTo(0) with inclusive clears the whole back stack, so Back cannot return
                    // to the child screens after logout.
                    popUpTo(0) { inclusive = true }
                }
            }
        },
        onOpenSettings = { navController.navigate("settings") },
        username = username ?: ""
    )
}
