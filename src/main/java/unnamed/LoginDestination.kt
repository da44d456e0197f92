/*
 * Hosts the login screen. It builds a LoginViewModel through a factory that takes the API and the
 * settings repository. After a successful login, it picks a home route from the response's roles
 * and account type, and each route replaces login on the back stack.
 */
package unnamed

import android.util.Log
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.ui.login.LoginScreen
import com.example.wordplay.ui.login.LoginViewModel

@Composable
fun LoginScreen(
    api: WordPlayApi,
    navController: NavHostController
) {
    val context = LocalContext.current
    val settingsRepo = remember { SettingsRepository(context) }
    // viewModel calls the factory only when this owner has no LoginViewModel yet, so the same
    // instance outlives recomposition.
    val loginVM: LoginViewModel = viewModel(
        factory = LoginViewModelFactory(api, settingsRepo)
    )

    LoginScreen(
        viewModel = loginVM,
        onLoginSuccess = { response ->
            Log.d("LOGIN", "roles=${response.roles}, accountType=${response.accountType}")

            // Route to the home screen matching the user's role or account type
            val rolesSafe = response.roles ?: emptyList()
            when {
                // Branches are checked in order and the first match wins, so roles holding both
                // ROLE_ADMIN and ROLE_TEACHER go to home_admin.
                rolesSafe.contains("ROLE_ADMIN") -> {
                    // popUpTo login with inclusive removes the login entry, so Back from home does
                    // not reopen it.
                    navController.navigate("home_admin") { popUpTo("login") { inclusive = true } }
                }

                rolesSafe.contains("ROLE_TEACHER") -> {
                    navController.navigate("home_teacher") { popUpTo("login") { inclusive = true } }
                }

                // Null roles have become an empty list, so accountType alone can still select the
                // parent home.
                response.accountType == "PARENT" || rolesSafe.contains("ROLE_PARENT") -> {
                    navController.navigate("home_parent") { popUpTo("login") { inclusive = true } }
                }

                // A child is matched only by accountType, so a CHILD account that also holds
                // ROLE_PARENT lands on home_parent.
                response.accountType == "CHILD" -> {
                    navController.navigate("home_child") { popUpTo("login") { inclusive = true } }
                }

                else -> {
                    navController.navigate("home_user") { popUpTo("login") { inclusive = true } }
                }
            }
        },

        onRegisterClick = { navController.navigate("register") },

        onResetClick = { navController.navigate("reset") }
    )
}
