/*
 * Suspends to log out through the API, ignoring any exception, then navigates to login with
 * popUpTo(0) inclusive.
 */
package unnamed

import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi

private suspend fun logoutAndNavigate45(
    api: WordPlayApi,
    navController: NavHostController,
) {
    try {
        api.logout()
    } catch (_: Exception) {
    }
    navController.navigate("login") {
        popUpTo(0) {
            inclusive = true
        }
    }
}
