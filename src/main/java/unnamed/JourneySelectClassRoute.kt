/*
 * Shows a spinner while the server is asked whether a journey character is saved, then shows
 * character settings if none is found, or class selection if one is. The class holds the API and
 * navigation controller; the top-level composable remembers one instance and calls invoke.
 * Finishing settings flips the flag locally without asking the server again.
 */
package unnamed

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController

import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.journey.JourneyClassSelectScreen
import com.example.wordplay.ui.journey.JourneySettingsScreen

import kotlinx.coroutines.launch

internal class JourneySelectClassRoute(
    private val api: WordPlayApi,
    private val navController: NavHostController
) {
    @Composable
    operator fun invoke() {
        val coroutineScope = rememberCoroutineScope()
        // null while the character lookup is still running
        var hasCharacter by remember { mutableStateOf<Boolean?>(null) }
        // Keyed on Unit, the lookup runs once when this enters composition, not on each
        // recomposition. An exception, an unsuccessful response or a body without characterModel
        // all count as no character.
        LaunchedEffect(Unit) {
            hasCharacter = try {
                val response = api.getJourneyCharacter()
                response.isSuccessful && response.body()?.characterModel != null
            } catch (e: Exception) {
                false
            }
        }
        when (hasCharacter) {
            null -> {
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) {
                    CircularProgressIndicator()
                }
            }
            false -> {
                // The back callback pops this route; the completion callback sets the flag to
                // true, which swaps in class selection directly.
                JourneySettingsScreen(
                    { navController.popBackStack() },
                    { hasCharacter = true },
                    true
                )
            }
            true -> {
                JourneyClassSelectScreen(
                    api,
                    { navController.popBackStack() },
                    {
                        // The scope is tied to this composable, so the logout call outlives the
                        // click handler but not the screen.
                        coroutineScope.launch {
                            try {
                                api.logout()
                            } catch (e: Exception) {
                                // A failed logout still returns to the login screen
                            }
                            navController.navigate("login") {
                                // Clearing the back stack up to the graph start, inclusive, leaves
                                // login as the only entry.
                                popUpTo(0) {
                                    inclusive = true
                                }
                            }
                        }
                    },
                    { id: Long -> navController.navigate("journey/$id") },
                    { navController.navigate("journey_settings") }
                )
            }
        }
    }
}

/** Route `journey_select_class`: the character settings first when none is saved, else the classes. */
@Composable
fun JourneySelectClassScreen(api: WordPlayApi, navController: NavHostController) {
    // Without keys, the first instance is kept, and later api or navController arguments are
    // ignored.
    remember { JourneySelectClassRoute(api, navController) }()
}
