/*
 * Shows one navigation destination whose back-stack arguments pick one of four exercise screens.
 * LearningFiszkiScreen captures the current back-stack entry, builds a LearningFiszkiDestination
 * and invokes it. invoke reads a lesson id and a source string, creates a remembered view model
 * for the matching branch and passes it to that branch's screen with back, logout and settings
 * callbacks. All four branches wire the callbacks the same way: back pops the stack, settings
 * navigates to "settings", and logout runs logoutAndNavigateToLogin on the composition's coroutine
 * scope.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.ui.child.ChildASRScreen
import com.example.wordplay.ui.child.ChildASRViewModel
import com.example.wordplay.ui.child.ChildOCRScreen
import com.example.wordplay.ui.child.ChildOCRViewModel
import com.example.wordplay.ui.learning.FiszkiLearningScreen
import com.example.wordplay.ui.learning.FiszkiLearningViewModel
import com.example.wordplay.ui.tests.ChildTestsScreen
import com.example.wordplay.ui.tests.ChildTestsViewModel
import kotlinx.coroutines.launch

/**
 * Holds only the controller and API that each branch hands to its view model or callbacks; it
 * keeps no other state.
 */
class LearningFiszkiDestination(
    private val navController: NavHostController,
    private val api: WordPlayApi
) {

    @Composable
    operator fun invoke(entry: NavBackStackEntry) {
        // Without a lessonId argument nothing is composed, even for "tests", which never uses the
        // id.
        val lessonId = entry.arguments?.getLong("lessonId") ?: return
        // An unknown or missing source shows nothing.
        val source = entry.arguments?.getString("source")
        // The scope is tied to this composition, so a launch started from onLogout is cancelled
        // when the destination leaves composition, possibly mid-navigation.
        val scope = rememberCoroutineScope()

        when (source) {
            "child", "parent" -> {
                // remember has no keys, so the view model is built once with the first lessonId
                // and survives recompositions of this branch.
                val vm = remember { FiszkiLearningViewModel(api, lessonId) }
                val onBack: () -> Unit = remember(navController) {
                    { navController.popBackStack() }
                }

                // Keyed on scope as well, so the lambda is rebuilt only when the composition
                // scope, API or controller changes.
                val onLogout: () -> Unit = remember(scope, api, navController) {
                    {
                        scope.launch {
                            logoutAndNavigateToLogin(api, navController)
                        }
                    }
                }

                val onSettings = remember(navController) {
                    { navController.navigate("settings") }
                }

                FiszkiLearningScreen(vm, onBack, onLogout, onSettings)
            }

            "tests" -> {
                // This view model receives only the API; the lesson id checked above is not passed
                // on.
                val vm = remember { ChildTestsViewModel(api) }

                val onBack: () -> Unit = remember(navController) {
                    { navController.popBackStack() }
                }

                val onLogout: () -> Unit = remember(scope, api, navController) {
                    {
                        scope.launch {
                            logoutAndNavigateToLogin(api, navController)
                        }
                    }
                }

                val onSettings = remember(navController) {
                    { navController.navigate("settings") }
                }

                ChildTestsScreen(vm, onBack, onLogout, onSettings)
            }

            "ocr" -> {
                // The context must be read here, because remember's calculation lambda cannot make
                // composable reads such as LocalContext.current.
                val context = LocalContext.current
                // Passing applicationContext keeps the repository from holding a reference bound
                // to the activity's lifetime.
                val settingsRepo = remember { SettingsRepository(context.applicationContext) }
                val vm = remember { ChildOCRViewModel(settingsRepo, api, lessonId) }

                val onBack: () -> Unit = remember(navController) {
                    { navController.popBackStack() }
                }

                val onLogout: () -> Unit = remember(scope, api, navController) {
                    {
                        scope.launch {
                            logoutAndNavigateToLogin(api, navController)
                        }
                    }
                }

                val onSettings = remember(navController) {
                    { navController.navigate("settings") }
                }

                ChildOCRScreen(vm, onBack, onLogout, onSettings)
            }

            "asr" -> {
                val context = LocalContext.current
                val settingsRepo = remember { SettingsRepository(context.applicationContext) }
                // Built like the OCR branch: repository first, then a view model holding the
                // repository, API and lesson id.
                val vm = remember { ChildASRViewModel(settingsRepo, api, lessonId) }

                val onBack: () -> Unit = remember(navController) {
                    { navController.popBackStack() }
                }

                val onLogout: () -> Unit = remember(scope, api, navController) {
                    {
                        scope.launch {
                            logoutAndNavigateToLogin(api, navController)
                        }
                    }
                }

                val onSettings = remember(navController) {
                    { navController.navigate("settings") }
                }

                ChildASRScreen(vm, onBack, onLogout, onSettings)
            }
        }
    }
}

/** Route `learning_fiszki/{lessonId}/{source}`: the source picks the exercise (see above). */
@Composable
fun LearningFiszkiScreen(navController: NavHostController, api: WordPlayApi) {
    // With no keys, the entry present at first composition is kept even if the back stack later
    // changes; a null entry renders nothing.
    val entry = remember { navController.currentBackStackEntry } ?: return
    // Keyed on controller and API so the destination object is reused across recompositions until
    // either changes.
    val destination = remember(navController, api) { LearningFiszkiDestination(navController, api) }
    // Calls the destination's operator invoke, which chooses the screen from the entry's
    // arguments.
    destination(entry)
}
