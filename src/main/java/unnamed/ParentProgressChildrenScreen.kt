/*
 * Navigation destination where the parent picks a child from ParentChildrenViewModel's list. It
 * then pushes that child's stats route with the name URL-encoded.
 */
package unnamed

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.parent.ParentChildrenViewModel
import kotlinx.coroutines.launch

// Route "parent_progress_children": pick a child to see its progress.
@Composable
fun ParentProgressChildrenScreen(api: WordPlayApi, navController: NavHostController) {
    val scope = rememberCoroutineScope()
    // Same ViewModel type as the children list, but created separately for this destination's
    // back-stack entry.
    val viewModel = viewModel { ParentChildrenViewModel(api) }

    // Example: child 4 with a null name gives "parent_child_stats/4/", which the stats screen
    // shows as "Postępy: ".
    com.example.wordplay.ui.parent.ParentProgressChildrenScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onOpenSettings = { navController.navigate("settings") },
        onChildSelected = { childId, childName ->
            navController.navigate("parent_child_stats/$childId/${Uri.encode(childName.orEmpty())}")
        }
    )
}
