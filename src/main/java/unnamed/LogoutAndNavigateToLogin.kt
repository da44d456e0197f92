package unnamed

import androidx.navigation.NavHostController

import com.example.wordplay.network.WordPlayApi

/**
 * Logout failures are ignored so the user always reaches the login screen.
 */
suspend fun logoutAndNavigateToLogin(
    api: WordPlayApi,
    navController: NavHostController
) {
    try { api.logout() } catch (_: Exception) {}

    // Clear the whole back stack before showing login
    navController.navigate("login") {
        // popUpTo(0) inclusive clears every back stack entry, so Back cannot return to signed-in
        // screens.
        popUpTo(0) { inclusive = true }
    }
}
