package unnamed

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry

import com.example.wordplay.ui.home.UserHomeScreen

// Treść celu nawigacji: ekran domowy użytkownika
internal val lambda1: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
    UserHomeScreen()
}
