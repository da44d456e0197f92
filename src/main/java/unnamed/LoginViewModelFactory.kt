/*
 * Factory that creates a LoginViewModel from the api and the settings repository it holds.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.ui.login.LoginViewModel

class LoginViewModelFactory(
    private val api: WordPlayApi,
    private val settingsRepo: SettingsRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a request for a supertype of LoginViewModel.
        if (modelClass.isAssignableFrom(LoginViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return LoginViewModel(api, settingsRepo) as T
        }
        // Any request that LoginViewModel cannot satisfy ends in this exception.
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
