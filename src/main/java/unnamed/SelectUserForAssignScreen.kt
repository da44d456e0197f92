/*
 * Navigation destination that turns the role route argument into an admin flag for
 * UserSelectionViewModel. The flag decides which users are offered. Selecting a user builds a
 * display name and pushes the class assignment route for that user.
 */
package unnamed

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.assignstudents.AssignClassesRepository
import com.example.wordplay.ui.assignstudents.UserSelectionScreen
import com.example.wordplay.ui.assignstudents.UserSelectionViewModel
import com.example.wordplay.ui.assignstudents.UserSelectionViewModelFactory
import kotlinx.coroutines.launch

// Route "select_user_for_assign/{role}": an admin picks from all users, anyone else from the
// child accounts; the chosen user opens "assign_classes/{userId}/{userName}".
@Composable
fun SelectUserForAssignScreen(navController: NavHostController, api: WordPlayApi) {
    // The argument is read from the entry pinned at first composition.
    val role = remember { navController.currentBackStackEntry }?.arguments?.getString("role")
    // The match ignores case and accepts substrings: "admin" and "ROLE_ADMIN" give true, and
    // "teacher" gives false. A null role gives false, because null == true is false.
    val isAdmin = role?.contains("admin", ignoreCase = true) == true
    val viewModel: UserSelectionViewModel =
        viewModel(factory = UserSelectionViewModelFactory(AssignClassesRepository(api), isAdmin))
    val scope = rememberCoroutineScope()
    // The name falls back from fullName to username to the id. Example: user 7 with neither name
    // is sent as "assign_classes/7/7".
    UserSelectionScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onUserSelected = { user ->
            val name = user.fullName ?: user.username ?: user.id.toString()
            navController.navigate("assign_classes/${user.id}/${Uri.encode(name)}")
        }
    )
}
