/*
 * Holds the settings screen's values, with defaults shown until loading finishes, since isLoading
 * starts true.
 */
package unnamed

data class SettingsUiState(
    val language: String = "pl",
    val asrPl: String = "whisper",
    val asrEn: String = "gcp",
    val ocrPl: String = "gcp",
    val ocrEn: String = "gcp",
    val passThreshold: Float = 70f,
    val ocrPassThreshold: Float = 70f,
    val reviewThreshold: Float = 50f,
    val isLoading: Boolean = true,
    val error: String? = null
)
