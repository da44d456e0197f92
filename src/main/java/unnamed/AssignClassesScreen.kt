/*
 * Navigation destination that reads a user id and a name from its route. It builds an
 * AssignClassesViewModel around a new AssignClassesRepository for that user and renders the
 * assignstudents screen with back and logout callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.assignstudents.AssignClassesRepository
import com.example.wordplay.ui.assignstudents.AssignClassesViewModel
import com.example.wordplay.ui.assignstudents.AssignClassesViewModelFactory
import kotlinx.coroutines.launch

// Route "assign_classes/{userId}/{userName}": tick the caller's classes the user belongs to.
@Composable
fun AssignClassesScreen(api: WordPlayApi, navController: NavHostController) {
    val args = remember { navController.currentBackStackEntry }?.arguments
    val userId = args?.getLong("userId") ?: 0L
    // Unlike the other routes, this one has no "" fallback: userName stays null when the argument
    // or the bundle is missing.
    val userName = args?.getString("userName")
    // A new repository is built on each recomposition, but only the one passed at first creation
    // ends up inside the ViewModel.
    val viewModel: AssignClassesViewModel =
        viewModel(factory = AssignClassesViewModelFactory(AssignClassesRepository(api), userId))
    // Coroutines from this scope are cancelled when the screen leaves composition, which includes
    // a logout that is still running.
    val scope = rememberCoroutineScope()
    // The full name is needed because this wrapper has the same simple name as the screen it
    // calls.
    com.example.wordplay.ui.assignstudents.AssignClassesScreen(
        viewModel = viewModel,
        userName = userName,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } }
    )
}
