/*
 * Navigation destination that lists the parent's child accounts through ParentChildrenViewModel,
 * with back, logout and settings callbacks.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.parent.ParentChildrenViewModel
import kotlinx.coroutines.launch

// Route "parent_children": the parent's list of child accounts.
@Composable
fun ParentChildrenScreen(api: WordPlayApi, navController: NavHostController) {
    val scope = rememberCoroutineScope()
    // The initializer lambda runs only when this back-stack entry has no ParentChildrenViewModel
    // yet. The progress list builds its own instance from its own entry.
    val viewModel = viewModel { ParentChildrenViewModel(api) }

    com.example.wordplay.ui.parent.ParentChildrenScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onOpenSettings = { navController.navigate("settings") }
    )
}
