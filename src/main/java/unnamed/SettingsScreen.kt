/*
 * Settings destination with three lazy items: ASR engines, OCR engines and pass thresholds. All of
 * them read one uiState and report changes to the settings ViewModel. The ViewModel is backed by a
 * SettingsRepository built from the application context. The list appears only after the state
 * stops loading.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.settings.EnginePairSection
import com.example.wordplay.settings.OcrSettingsItem
import com.example.wordplay.settings.SettingsViewModelFactory
import com.example.wordplay.settings.ThresholdSettingsItem
import com.example.wordplay.ui.theme.WordPlayAdultTheme

// OCR engines offered for both languages; "gcv" is the repository's default.
private val OCR_ENGINES = listOf("gcv", "tesseract")
// ASR engines offered for both languages: "gcp" is the repository's default, "whisper" the UI state's.
private val ASR_ENGINES = listOf("gcp", "whisper")

/** App settings: ASR and OCR engines and pass thresholds, saved at once through SettingsRepository. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(navController: NavHostController) {
    val context = LocalContext.current
    // remember keeps one repository per composition of this destination, instead of rebuilding it
    // on every recomposition.
    val repo = remember { SettingsRepository(context.applicationContext) }
    // The factory is built on each recomposition but read only when the ViewModel is first
    // created, so the remembered repository from the first pass is the one used.
    val vm: SettingsViewModel = viewModel(factory = SettingsViewModelFactory(repo))
    // state is read each composition; the three items all get the same snapshot.
    val state = vm.uiState

    WordPlayAdultTheme {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Ustawienia") },
                    navigationIcon = {
                        IconButton(onClick = { navController.popBackStack() }) {
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
                        }
                    }
                )
            }
        ) { padding ->
            // Nothing is shown until the repository's first emission replaces the defaults.
            if (!state.isLoading) {
                // The Scaffold padding is applied after fillMaxSize, and the 16 dp contentPadding
                // adds space inside the scrollable area.
                LazyColumn(
                    modifier = Modifier.fillMaxSize().padding(padding),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    item {
                        // The arguments are the title, the current Polish and English engine, the
                        // offered engines, and one change callback per language.
                        EnginePairSection(
                            "🎙️ ASR – rozpoznawanie mowy", state.asrPl, state.asrEn, ASR_ENGINES,
                            { vm.onAsrPlChange(it) }, { vm.onAsrEnChange(it) }
                        )
                    }
                    // A new OcrSettingsItem is built on each composition of this item, and
                    // with(...) { invoke() } then calls its invoke.
                    item { with(OcrSettingsItem(state, OCR_ENGINES, vm)) { invoke() } }
                    // Thresholds follow the same pattern: a new item object is built from state
                    // and vm, then invoked.
                    item { with(ThresholdSettingsItem(state, vm)) { invoke() } }
                }
            }
        }
    }
}
