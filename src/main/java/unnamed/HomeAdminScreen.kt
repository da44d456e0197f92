/*
 * Admin home destination: it collects HomeViewModel's state and shows its error. Its entries
 * navigate to the class list and to user selection in admin mode. Logout is left to the ViewModel,
 * and LeaveToLoginAfterLogout watches the state and moves to login once loggedOut or
 * sessionExpired is set.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.home.AdminHomeScreen
import com.example.wordplay.ui.home.HomeUiState
import com.example.wordplay.ui.home.HomeViewModel
import com.example.wordplay.ui.home.HomeViewModelFactory

@Composable
fun HomeAdminScreen(navController: NavHostController, api: WordPlayApi) {
    val vm: HomeViewModel = viewModel(factory = HomeViewModelFactory(api))
    val state by vm.uiState.collectAsState()
    // Called on every recomposition, so the redirect starts on the first state emission with
    // either flag set.
    LeaveToLoginAfterLogout(state, navController)

    AdminHomeScreen(
        error = state.error,
        onOpenClasses = { navController.navigate("classes") },
        onOpenAssign = { navController.navigate("select_user_for_assign/admin") },
        onLogout = { vm.logout() }
    )
}

/** After HomeViewModel's logout (or an expired session) only login stays on the back stack. */
@Composable
internal fun LeaveToLoginAfterLogout(state: HomeUiState, navController: NavHostController) {
    if (state.loggedOut || state.sessionExpired) {
        // Keyed on Unit, the effect starts once while the branch stays composed, so recompositions
        // with the same flags do not navigate again.
        LaunchedEffect(Unit) {
            // popUpTo(0) with inclusive pops every entry before login is pushed, leaving login
            // alone on the back stack.
            navController.navigate("login") { popUpTo(0) { inclusive = true } }
        }
    }
}
