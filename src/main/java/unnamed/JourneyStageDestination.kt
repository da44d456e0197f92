/*
 * Shows one journey stage, reading classId and lessonIndex from the current back stack entry's
 * arguments. If there is no entry or no arguments, nothing is drawn. Back and completion both pop
 * the back stack. Logout runs logoutAndNavigateToLogin in a scope tied to this composition.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.journey.JourneyStageScreen

import kotlinx.coroutines.launch

class JourneyStageDestination(
    private val navController: NavHostController,
    private val api: WordPlayApi
) {

    @Composable
    operator fun invoke(
        backStackEntry: NavBackStackEntry
    ) {
        // Bundle.getLong returns 0 for a missing key, so these early returns only happen when
        // arguments is null. A route without a classId would give classId 0.
        val classId = backStackEntry.arguments?.getLong("classId") ?: return
        val lessonIndex = backStackEntry.arguments?.getInt("lessonIndex") ?: return

        // Launched work belongs to this composition and is cancelled when the screen leaves it.
        val scope = rememberCoroutineScope()

        JourneyStageScreen(
            classId       = classId,
            lessonIndex   = lessonIndex,
            onBack        = { navController.popBackStack() },
            onLogout      = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
            onComplete    = { navController.popBackStack() }
        )
    }
}

/** Route `journey_stage/{classId}/{lessonIndex}`: one stage of the journey. */
@Composable
fun JourneyStageScreen(navController: NavHostController, api: WordPlayApi) {
    // With no keys, the entry captured on the first composition is kept, and later back stack
    // changes are not picked up here.
    val backStackEntry = remember { navController.currentBackStackEntry } ?: return
    remember { JourneyStageDestination(navController, api) }(backStackEntry)
}
