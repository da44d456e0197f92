package unnamed

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.reset.ResetPasswordScreen
import com.example.wordplay.ui.reset.ResetPasswordViewModel

@Composable
fun ResetScreen(api: WordPlayApi, navController: NavHostController) {
    // ResetPasswordViewModelFactory comes from this package, not ui.reset; viewModel() uses it
    // only when no model is stored.
    val vm: ResetPasswordViewModel = viewModel(factory = ResetPasswordViewModelFactory(api))
    // Reset is opened from login, so both ways out return to the login form.
    ResetPasswordScreen(
        viewModel = vm,
        onFinished = { navController.popBackStack() },
        onBackToLogin = { navController.popBackStack() }
    )
}
