package unnamed

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.register.RegisterScreen
import com.example.wordplay.ui.register.RegisterViewModel

@Composable
fun RegisterScreen(api: WordPlayApi, navController: NavHostController) {
    // The call below resolves to the imported ui.register screen by its named parameters, not to
    // this function.
    val vm = viewModel { RegisterViewModel(api) }
    // Register is opened from login, so going back returns to the login form.
    RegisterScreen(
        viewModel = vm,
        onDone = { navController.popBackStack() },
        onBackToLogin = { navController.popBackStack() }
    )
}
