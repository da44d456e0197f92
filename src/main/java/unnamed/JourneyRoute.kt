/*
 * Connects the journey lesson map to navigation. The top-level JourneyScreen takes the current
 * back stack entry and passes it to a remembered JourneyRoute. JourneyRoute reads classId and
 * hands back, logout and lesson callbacks to the UI screen. Picking a lesson navigates to
 * journey_stage with the class id and lesson index.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.journey.JourneyScreen
import kotlinx.coroutines.launch

class JourneyRoute(
    private val navController: NavHostController,
    private val api: WordPlayApi
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        // Only a null arguments bundle stops here, because Bundle.getLong returns 0 for a missing
        // key.
        val classId = backStackEntry.arguments?.getLong("classId") ?: return
        val coroutineScope = rememberCoroutineScope()
        val onBack: () -> Unit = { navController.popBackStack() }
        val onLogout: () -> Unit = {
            coroutineScope.launch {
                // A failed logout request still sends the user back to login.
                try { api.logout() } catch (_: Exception) {}
                navController.navigate("login") { popUpTo(0) { inclusive = true } }
            }
        }
        val onStage = { lessonIndex: Int ->
            navController.navigate("journey_stage/$classId/$lessonIndex")
        }
        JourneyScreen(
            classId = classId,
            onBack = onBack,
            onLogout = onLogout,
            onLessonSelected = onStage
        )
    }
}

/** Route `journey/{classId}`: the lesson map of the class. */
@Composable
fun JourneyScreen(navController: NavHostController, api: WordPlayApi) {
    // remember keeps the entry from the first composition, so later back stack changes don't
    // replace it.
    val backStackEntry = remember { navController.currentBackStackEntry } ?: return
    remember { JourneyRoute(navController, api) }(backStackEntry)
}
