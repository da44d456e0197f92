package unnamed

import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi

suspend fun logoutCoroutine48_4(api: WordPlayApi, navController: NavHostController) {
    // A failed logout call still sends the user back to login
    try { api.logout() } catch (e: Exception) {}
    // Popping up to 0 inclusively empties the back stack, so Back cannot reopen earlier screens.
    navController.navigate("login") { popUpTo(0) { inclusive = true } }
}
