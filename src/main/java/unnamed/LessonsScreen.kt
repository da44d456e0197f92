/*
 * Navigation destination for one class's lessons. It reads the class id and name from the route,
 * builds a LessonsViewModel for that class, and passes the name as the title. Tapping a lesson
 * pushes the fiszki route for that lesson, with its name URL-encoded.
 */
package unnamed

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.lessons.LessonsViewModel
import com.example.wordplay.ui.lessons.LessonsViewModelFactory
import kotlinx.coroutines.launch

// Route "lessons/{classId}/{className}": the lessons of one class; a lesson opens its fiszki.
@Composable
fun LessonsScreen(api: WordPlayApi, navController: NavHostController) {
    val args = remember { navController.currentBackStackEntry }?.arguments
    // The 0L fallback applies only when the bundle is null; a missing key already reads as 0.
    val classId = args?.getLong("classId") ?: 0L
    val className = args?.getString("className") ?: ""
    // The ViewModel is created once per back-stack entry, so classId is fixed at first creation.
    val viewModel: LessonsViewModel = viewModel(factory = LessonsViewModelFactory(api, classId))
    val scope = rememberCoroutineScope()
    // The full name avoids calling this wrapper itself, which has the same simple name.
    com.example.wordplay.ui.lessons.LessonsScreen(
        viewModel = viewModel,
        className = className,
        onBack = { navController.popBackStack() },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onLessonClick = { lesson ->
            navController.navigate("api/fiszki/${lesson.id}/${Uri.encode(lesson.name ?: "")}")
        }
    )
}
