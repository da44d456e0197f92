/*
 * Shows the teacher home screen and turns its callbacks into navigation to classes, to teacher
 * assignment, or to login after a logout that runs in a coroutine tied to this composition.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.home.TeacherHomeScreen
import kotlinx.coroutines.launch

@Composable
fun HomeTeacherScreen(
    navController: NavHostController,
    api: WordPlayApi
) {
    val coroutineScope = rememberCoroutineScope()
    TeacherHomeScreen(
        onOpenClasses = { navController.navigate("classes") },
        onOpenAssign = { navController.navigate("select_user_for_assign/teacher") },
        onLogout = {
            coroutineScope.launch {
                // Any logout error is swallowed, so the user still reaches login.
                try { api.logout() } catch (_: Exception) {}
                navController.navigate("login") { popUpTo(0) { inclusive = true } }
            }
        }
    )
}
