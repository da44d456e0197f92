/*
 * Logs out on the server, ignoring any failure, then navigates to login with popUpTo(0). The
 * caller must run it from a coroutine.
 */
package unnamed

import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi

class LogoutAction(
    private val api: WordPlayApi,
    private val navController: NavHostController
) {

    suspend fun invoke() {
        try { api.logout() } catch (_: Exception) {}
        navController.navigate("login") { popUpTo(0) { inclusive = true } }
    }
}
