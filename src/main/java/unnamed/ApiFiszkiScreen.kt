/*
 * Navigation destination that reads the lesson id and name from its route arguments and builds a
 * FiszkiViewModel for that lesson. It hands the ViewModel to FiszkiScreen together with back and
 * logout callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.fiszki.FiszkiScreen
import com.example.wordplay.ui.fiszki.FiszkiViewModel
import com.example.wordplay.ui.fiszki.FiszkiViewModelFactory
import kotlinx.coroutines.launch

// Route "api/fiszki/{lessonId}/{lessonName}": the fiszki of one lesson, with their recordings.
@Composable
fun ApiFiszkiScreen(api: WordPlayApi, navController: NavHostController) {
    // remember keeps the entry from the first composition, so later recompositions still read this
    // route's arguments.
    val args = remember { navController.currentBackStackEntry }?.arguments
    // Bundle.getLong gives 0 for a missing key, so the 0L fallback applies only when arguments
    // itself is null.
    val lessonId = args?.getLong("lessonId") ?: 0L
    val lessonName = args?.getString("lessonName") ?: ""
    // The factory is used only when the current ViewModelStoreOwner holds no FiszkiViewModel yet,
    // so lessonId is fixed at first creation.
    val viewModel: FiszkiViewModel = viewModel(factory = FiszkiViewModelFactory(api, lessonId))
    val scope = rememberCoroutineScope()
    FiszkiScreen(
        viewModel = viewModel,
        lessonName = lessonName,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } }
    )
}
