/*
 * Builds the reset password view model with the given API instance, because its constructor takes
 * an argument a default provider cannot supply; any other requested class is rejected with an
 * exception.
 */
package unnamed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.ui.reset.ResetPasswordViewModel

class ResetPasswordViewModelFactory(
    private val api: WordPlayApi
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ResetPasswordViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ResetPasswordViewModel(api) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
