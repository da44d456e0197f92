/*
 * Loads one class's lessons through the API when the view model is created and publishes the
 * outcome as a single observable state that a screen reads. Each load sets loading and clears any
 * error, then stores either the lessons or a message.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.network.WordPlayApi

import kotlinx.coroutines.launch

// --- Ekran wyboru lekcji ---
// ViewModel
class LessonSelectionViewModel(
    private val api: WordPlayApi,
    private val classId: Long
) : ViewModel() {
    var uiState: MutableState<LessonSelectionUiState> = mutableStateOf(LessonSelectionUiState())
        private set

    init {
        loadLessons()
    }

    fun loadLessons() {
        viewModelScope.launch {
            // Clearing the error here means a retry hides the previous failure while the new
            // request runs.
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            try {
                val resp = api.getLessonsForClass(classId)
                if (resp.isSuccessful) {
                    // A successful response with no body is shown as an empty list, not as an
                    // error.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        lessons = resp.body() ?: emptyList()
                    )
                } else {
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        error = "Błąd pobierania lekcji: ${resp.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }
}
