/*
 * Runs a child's flashcard tests, where answers come by speech (ASR) or by a photo (OCR).
 * ChildTestsScreen keeps the record-dialog and pending-photo state and passes it down to
 * ChildTestsContent. For OCR, startOcrCapture saves the target card, language and temp file into
 * that state and only then starts the camera; the camera callback reads the same state and calls
 * viewModel.submitOcrTest. AsrTestsList gives all its grid items one MediaPlayer holder, and
 * asrPlayAudio fills it by downloading a card's audio on an IO thread and preparing it on the main
 * thread.
 */
package com.example.wordplay.ui.tests

import android.Manifest
import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody
import com.example.wordplay.ui.theme.adaptiveGridColumns
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request

/**
 * Root test screen. The camera launchers and the pending-OCR states are created here so that
 * startOcrCapture and the camera callback share the same instances.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChildTestsScreen(
    viewModel: ChildTestsViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit
) {
    val uiState = viewModel.uiState
    val context = LocalContext.current

    // ASR (mowa)
    val recordDialogOpen = remember { mutableStateOf(false) }
    // Defaults to Polish until a record request sets the language.
    val recordDialogIsPolish = remember { mutableStateOf(true) }
    val recordDialogItem = remember { mutableStateOf<TestFiszkaUi?>(null) }

    // OCR (zdjęcie)
    val hasCameraPermission = remember { mutableStateOf(false) }
    // The permission result is only stored here. A photo is not taken automatically after the user
    // grants access.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.RequestPermission(),
        onResult = { granted -> hasCameraPermission.value = granted }
    )
    // LaunchedEffect(Unit) runs once when the screen enters composition, so the permission is
    // asked for up front rather than on the first photo tap.
    LaunchedEffect(Unit) { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) }

    // The pending-photo states are written by startOcrCapture before the camera opens and read
    // back in the TakePicture callback. They are held with remember, so they live only as long as
    // this composition.
    val pendingOcrTarget = remember { mutableStateOf<TestFiszkaUi?>(null) }
    val pendingOcrIsPolish = remember { mutableStateOf(true) }
    val pendingOcrFile = remember { mutableStateOf<File?>(null) }

    // When the user cancels (saved == false) the pending state is left in place. The next
    // startOcrCapture overwrites it.
    val takePictureLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.TakePicture(),
        onResult = { saved ->
            if (!saved) return@rememberLauncherForActivityResult
            val target = pendingOcrTarget.value
            val file = pendingOcrFile.value
            val isPl = pendingOcrIsPolish.value
            val fiszkaId = target?.fiszka?.id
            if (target != null && file != null && fiszkaId != null) {
                // The camera has written the photo into the file whose URI was passed to it, so
                // this file is what gets submitted.
                viewModel.submitOcrTest(fiszkaId, isPl, file)
            }
        }
    )

    Scaffold(
        topBar = {
            TopAppBar(
                title = { ChildTestsTitle() },
                navigationIcon = { ChildTestsBackButton(onBack = onBack)() },
                actions = { with(ChildTestsTopBarActions(onOpenSettings = onOpenSettings, onLogout = onLogout)) { invoke() } }
            )
        }
    ) { innerPadding ->
        AdaptiveListScaffoldBody(
            modifier = Modifier.padding(innerPadding),
            contentPadding = PaddingValues(16.dp),
            sidePanel = { ChildTestsPlaceholder() }
        ) {
            // ChildTestsContent returns something callable, and it is invoked right away to emit
            // the list content.
            ChildTestsContent(
                state = uiState,
                viewModel = viewModel,
                cameraPermissionLauncher = cameraPermissionLauncher,
                context = context,
                takePictureLauncher = takePictureLauncher,
                recordDialogItemState = recordDialogItem,
                recordDialogIsPolishState = recordDialogIsPolish,
                recordDialogOpenState = recordDialogOpen,
                hasCameraPermissionState = hasCameraPermission,
                pendingOcrTargetState = pendingOcrTarget,
                pendingOcrIsPolishState = pendingOcrIsPolish,
                pendingOcrFileState = pendingOcrFile
            )()
        }
    }
}

/**
 * Needs camera permission, a card with an id and the app's FileProvider. The three pending states
 * must be set before launch, because the result callback depends on them.
 */
internal fun startOcrCapture(
    cameraPermissionLauncher: ManagedActivityResultLauncher<String, Boolean>,
    context: Context,
    takePictureLauncher: ManagedActivityResultLauncher<Uri, Boolean>,
    hasCameraPermission: MutableState<Boolean>,
    pendingOcrTarget: MutableState<TestFiszkaUi?>,
    pendingOcrIsPolish: MutableState<Boolean>,
    pendingOcrFile: MutableState<File?>,
    target: TestFiszkaUi,
    isPolish: Boolean
) {
    if (!hasCameraPermission.value) {
        cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
        // Returning here means the user has to tap again after granting permission.
        return
    }
    // A card without an id starts no capture and leaves the pending state unchanged.
    val fiszkaId = target.fiszka.id ?: return
    val langTag = if (isPolish) "pl" else "en"
    // For example, id 42 in Polish gives a file named "engine_test_ocr_42_pl_<random>.jpg" in
    // cacheDir.
    val photoFile = File.createTempFile("engine_test_ocr_${fiszkaId}_${langTag}_", ".jpg", context.cacheDir)
    // The authority must match a FileProvider the app declares, or getUriForFile throws.
    val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photoFile)
    pendingOcrTarget.value = target
    pendingOcrIsPolish.value = isPolish
    pendingOcrFile.value = photoFile
    takePictureLauncher.launch(uri)
}

/**
 * Grid of ASR cards. onMicClick receives the card and the language flag chosen in the item.
 */
@Composable
internal fun AsrTestsList(
    tests: List<TestFiszkaUi>,
    onMicClick: (TestFiszkaUi, Boolean) -> Unit
) {
    // Returns before the coroutine scope and player are created, so an empty list allocates
    // neither.
    if (tests.isEmpty()) {
        Text("Brak fiszek do testów ASR.")
        return
    }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // One player holder is shared by every cell, so playback from any card goes through the same
    // MediaPlayer slot.
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }

    // When the list leaves composition, the holder is handed to AsrMediaPlayerDisposable.
    DisposableEffect(Unit) {
        onDispose { AsrMediaPlayerDisposable(mediaPlayer).dispose() }
    }

    val cols = adaptiveGridColumns()
    LazyVerticalGrid(
        columns = GridCells.Fixed(cols),
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Each cell gets the whole list and its index. It does not get a single item.
        items(tests.size) { index ->
            with(
                AsrItemContent(
                    items = tests,
                    asrColumns = cols,
                    coroutineScope = scope,
                    context = context,
                    onRecordRequested = onMicClick,
                    mediaPlayer = mediaPlayer
                )
            ) { invoke(index) }
        }
    }
}

/**
 * Plays a card's audio, fetched from the Polish or English URL. Nothing happens for a card without
 * an id.
 */
internal fun asrPlayAudio(
    scope: CoroutineScope,
    context: Context,
    mediaPlayer: MutableState<MediaPlayer?>,
    fiszka: FiszkaDto,
    isPolish: Boolean
) {
    val fiszkaId = fiszka.id ?: return
    val url = if (isPolish) ApiHolder.audioPlUrl(fiszkaId) else ApiHolder.audioEnUrl(fiszkaId)

    // The network and file work runs on Dispatchers.IO, off the main thread.
    scope.launch(Dispatchers.IO) {
        try {
            val request = Request.Builder().url(url).build()
            val response = ApiHolder.okHttpClient.newCall(request).execute()
            // A non-2xx response is closed and playback is skipped with no feedback.
            if (!response.isSuccessful) {
                response.close()
                return@launch
            }
            // In OkHttp 4 the body is nullable, so a missing body is handled like a failed
            // response.
            val body = response.body ?: run {
                response.close()
                return@launch
            }

            // Each play writes a new temp file, for example "fiszka_7_<random>.mp3".
            val file = File.createTempFile("fiszka_${fiszkaId}_", ".mp3", context.cacheDir)
            body.byteStream().use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }
            response.close()

            // Switches back to the main thread before calling asrPrepareAudio, which uses the
            // shared player state.
            withContext(Dispatchers.Main) {
                asrPrepareAudio(mediaPlayer, file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/**
 * Grid of OCR cards. onPhotoClick gets the card and language, and is expected to lead to
 * startOcrCapture.
 */
@Composable
internal fun OcrTestsList(
    tests: List<TestFiszkaUi>,
    onPhotoClick: (TestFiszkaUi, Boolean) -> Unit
) {
    if (tests.isEmpty()) {
        Text("Brak fiszek do testów OCR.")
        return
    }

    val cols = adaptiveGridColumns()
    LazyVerticalGrid(
        columns = GridCells.Fixed(cols),
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // The item content is invoked with the grid item scope (this) and the cell index.
        items(tests.size) { index ->
            OcrTestItemContent(
                items = tests,
                ocrColumns = cols,
                onTakePhotoRequested = onPhotoClick
            )(this, index)
        }
    }
}
