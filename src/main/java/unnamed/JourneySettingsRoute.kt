package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.wordplay.ui.journey.JourneySettingsScreen

class JourneySettingsRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // Back and a finished save both just pop this screen; isSaving is fixed at false, so no
        // saving state is shown.
        JourneySettingsScreen(
            onBack = { navController.popBackStack() },
            onSaved = { navController.popBackStack() },
            isSaving = false
        )
    }
}
