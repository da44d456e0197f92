package unnamed

import androidx.compose.runtime.Composable

import com.example.wordplay.ui.home.UserHomeScreen

// Treść celu nawigacji: ekran domowy użytkownika
@Composable
fun HomeUserScreen() {
    // Unlike the admin and parent homes, nothing here watches for logout or an expired session.
    UserHomeScreen()
}
