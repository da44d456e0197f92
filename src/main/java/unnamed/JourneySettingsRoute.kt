package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import com.example.wordplay.ui.journey.JourneySettingsScreen

class JourneySettingsRoute(
    private val navController: NavHostController
) {

    @Composable
    operator fun invoke() {
        // Back and a finished save both just pop this screen; isFirstTime is false, so the top bar
        // with its back arrow is shown.
        JourneySettingsScreen(
            onBack = { navController.popBackStack() },
            onSaved = { navController.popBackStack() },
            isFirstTime = false
        )
    }
}

/** Route `journey_settings`: choosing the journey character. */
@Composable
fun JourneySettingsScreen(navController: NavHostController) {
    remember { JourneySettingsRoute(navController) }()
}
