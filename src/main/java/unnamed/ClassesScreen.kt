/*
 * Navigation destination that shows the class list from a ClassListViewModel. Tapping a class
 * navigates to its lessons route, with the class id and URL-encoded name as path segments.
 */
package unnamed

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.classes.ClassListScreen
import com.example.wordplay.ui.classes.ClassListViewModel
import com.example.wordplay.ui.classes.ClassListViewModelFactory
import kotlinx.coroutines.launch

// Route "classes": the teacher's/admin's class list; a class opens its lessons.
@Composable
fun ClassesScreen(api: WordPlayApi, navController: NavHostController) {
    // The factory is consulted only when this back-stack entry has no ClassListViewModel yet.
    val viewModel: ClassListViewModel = viewModel(factory = ClassListViewModelFactory(api))
    val scope = rememberCoroutineScope()
    // Uri.encode keeps a name with spaces or slashes inside one path segment. A null name becomes
    // an empty segment, for example "lessons/5/".
    ClassListScreen(
        viewModel = viewModel,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onClassClick = { clazz ->
            navController.navigate("lessons/${clazz.id}/${Uri.encode(clazz.name ?: "")}")
        }
    )
}
