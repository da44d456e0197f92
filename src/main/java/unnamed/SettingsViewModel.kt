package unnamed

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.repositories.SettingsRepository
import kotlinx.coroutines.launch

/**
 * Holds settings screen state; every change goes to the repository and returns to the UI through
 * the collected flow, never by setting uiState directly.
 */
class SettingsViewModel(
    private val repo: SettingsRepository
) : ViewModel() {

    // Single source of truth for the UI
    var uiState by mutableStateOf(SettingsUiState())
        private set

    init {
        // Collect settings from the repository whenever they change
        viewModelScope.launch {
            // Each emission replaces the whole state, so edits made locally to uiState are lost on
            // the next repository update; the trailing positional false fills isLoading, the
            // parameter after reviewThreshold.
            repo.userSettings.collect { settings ->
                uiState = SettingsUiState(
                    language = settings.language,
                    asrPl = settings.asrPl,
                    asrEn = settings.asrEn,
                    ocrPl = settings.ocrPl,
                    ocrEn = settings.ocrEn,
                    passThreshold = settings.pass_threshold,
                    ocrPassThreshold = settings.ocrpass_threshold,
                    reviewThreshold = settings.review_threshold,
                    false,
                )
            }
        }
    }

    fun onOcrPassThresholdChange(threshold:Float){
        viewModelScope.launch {
            // Only persists the value; uiState updates once the repository emits the new settings.
            repo.setOcrPassThreshold(threshold)
        }
    }

    // Language changes
    fun onLanguageChange(lang: String) {
        // Fire-and-forget: the launched write is cancelled if the ViewModel is cleared first.
        viewModelScope.launch { repo.setLanguage(lang) }
    }

    // ASR
    fun onAsrPlChange(asr: String) {
        viewModelScope.launch { repo.setASRPl(asr) }
    }
    fun onAsrEnChange(asr: String) {
        viewModelScope.launch { repo.setASREn(asr) }
    }

    // OCR
    fun onOcrPlChange(ocr: String) {
        viewModelScope.launch { repo.setOCRPl(ocr) }
    }
    fun onOcrEnChange(ocr: String) {
        viewModelScope.launch { repo.setOCREn(ocr) }
    }

    // Thresholds
    fun onPassThresholdChange(threshold: Float) {
        viewModelScope.launch { repo.setPassThreshold(threshold) }
    }
    fun onReviewThresholdChange(value: Float) {
        viewModelScope.launch { repo.setReviewThreshold(value) }
    }
}
