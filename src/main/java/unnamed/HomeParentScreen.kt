/*
 * Parent home destination that works like the admin home: HomeViewModel state, a shared redirect
 * to login, and logout through the ViewModel. Its three entries open the children list, the
 * children's progress, and the learning class list with source "parent".
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.home.HomeViewModel
import com.example.wordplay.ui.home.HomeViewModelFactory
import com.example.wordplay.ui.home.ParentHomeScreen

@Composable
fun HomeParentScreen(navController: NavHostController, api: WordPlayApi) {
    // Each home destination gets its own HomeViewModel from its back-stack entry.
    val vm: HomeViewModel = viewModel(factory = HomeViewModelFactory(api))
    val state by vm.uiState.collectAsState()
    LeaveToLoginAfterLogout(state, navController)

    ParentHomeScreen(
        error = state.error,
        onOpenChildren = { navController.navigate("parent_children") },
        onOpenProgress = { navController.navigate("parent_progress_children") },
        onOpenLearning = { navController.navigate("learning_classes/parent") },
        onLogout = { vm.logout() }
    )
}
