/*
 * Two destinations of the learning flow: class selection, then lesson selection. Each reads its
 * route arguments once, builds its ViewModel through a factory, and navigates on selection by
 * adding the chosen id to the next route. Both also offer Back, logout in a composition-scoped
 * coroutine, and the "settings" route.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.learning.ClassSelectionScreen
import com.example.wordplay.ui.learning.ClassSelectionViewModel
import com.example.wordplay.ui.learning.ClassSelectionViewModelFactory
import com.example.wordplay.ui.learning.LessonSelectionScreen
import com.example.wordplay.ui.learning.LessonSelectionViewModelFactory
import kotlinx.coroutines.launch

// The "source" route argument (child, parent, asr, ocr, tests) is handed on at each step, so the
// flashcards route knows which exercise to open.

/** Route `learning_classes/{source}`: the classes the user learns in. */
@Composable
fun LearningClassesScreen(navController: NavHostController, api: WordPlayApi) {
    // If the argument or the bundle is missing, source is null and the string template writes
    // "null" into the next route.
    val source = remember { navController.currentBackStackEntry }?.arguments?.getString("source")
    val vm: ClassSelectionViewModel = viewModel(factory = ClassSelectionViewModelFactory(api))
    val scope = rememberCoroutineScope()
    ClassSelectionScreen(
        viewModel = vm,
        onBack = { navController.popBackStack() },
        onClassSelected = { clazz -> navController.navigate("learning_lessons/${clazz.id}/$source") },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onOpenSettings = { navController.navigate("settings") }
    )
}

/** Route `learning_lessons/{classId}/{source}`: the lessons of the chosen class. */
@Composable
fun LearningLessonsScreen(api: WordPlayApi, navController: NavHostController) {
    val arguments = remember { navController.currentBackStackEntry }?.arguments
    // The early return draws nothing only when there are no arguments; a missing classId key still
    // reads as 0.
    val classId = arguments?.getLong("classId") ?: return
    // arguments is smart-cast to non-null here because the line above returned on null.
    val source = arguments.getString("source")
    // classId is fixed when the ViewModel is first created; the factory is ignored after that.
    val vm: LessonSelectionViewModel = viewModel(factory = LessonSelectionViewModelFactory(api, classId))
    val scope = rememberCoroutineScope()
    LessonSelectionScreen(
        viewModel = vm,
        onBack = { navController.popBackStack() },
        onLessonSelected = { lesson -> navController.navigate("learning_fiszki/${lesson.id}/$source") },
        onLogout = { scope.launch { logoutAndNavigateToLogin(api, navController) } },
        onOpenSettings = { navController.navigate("settings") }
    )
}
