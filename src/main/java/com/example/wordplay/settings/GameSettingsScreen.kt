/*
 * Shows the game settings screen in Jetpack Compose: a spinner while the view model reports
 * loading, otherwise a themed Scaffold with a top bar and a lazy list of sections. Avatar images
 * reach the view model through onUserAvatarPicked, either from the gallery content picker or from
 * the camera, which writes into a cache file exposed as a FileProvider URI. That URI is held in
 * remembered state so the camera result callback can read it after the capture returns. The row
 * pickers highlight the entry that equals the selection with a rounded background and extra
 * padding, and report taps through a callback.
 */
package com.example.wordplay.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.example.wordplay.network.AvatarDto
import com.example.wordplay.ui.theme.WordPlayChildTheme
import java.io.File

@Composable
fun GameSettingsScreen(
    vm: GameSettingsViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit
) {
    // Read once per composition, so the loading check and the body below see the same state
    // object.
    val uiState = vm.uiState

    val context = LocalContext.current
    // Stays null until the first selfie and is kept across recompositions, so it is still there
    // when the camera result arrives.
    var photoUri by remember { mutableStateOf<Uri?>(null) }

    // A null URI means the user left the picker without choosing, so nothing is passed on.
    val galleryPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) vm.onUserAvatarPicked(uri, context)
    }

    // TakePicture reports only success; the image itself is in the file behind photoUri, and the
    // null check makes the !! safe to evaluate.
    val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success && photoUri != null) vm.onUserAvatarPicked(photoUri!!, context)
    }

    // Creates a cache file for the camera to write into and launches the camera with its content URI.
    fun takeSelfie() {
        // The timestamp gives each capture its own file name, so a new selfie does not reuse the
        // path of an earlier one.
        val photoFile = File(context.cacheDir, "selfie_avatar_${System.currentTimeMillis()}.jpg")
        // Must match a FileProvider authority declared for this package; getUriForFile throws
        // IllegalArgumentException if the file lies outside that provider's configured paths.
        val authority = context.packageName + ".fileprovider"
        val uri = FileProvider.getUriForFile(context, authority, photoFile)
        // Stored before launching, because the camera callback reads photoUri rather than
        // receiving the URI.
        photoUri = uri
        cameraLauncher.launch(uri)
    }

    // The launchers and remembered state are created above this early return, so they keep their
    // place in composition whether or not loading is shown.
    if (uiState.isLoading) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            CircularProgressIndicator()
        }
        return
    }

    WordPlayChildTheme {
        // The trailing () invokes the value returned by GameSettingsTopBarContent.
        Scaffold(
            topBar = {
                GameSettingsTopBarContent(onBack = onBack, onLogout = onLogout)()
            }
        ) { padding ->
            GameSettingsBody(
                padding = padding,
                uiState = uiState,
                model = vm,
                onTakeSelfie = { takeSelfie() },
                pickImage = galleryPicker
            )
        }
    }
}

@Composable
fun AvatarRowPicker(
    options: List<AvatarDto>,
    selectedId: Long?,
    onPick: (AvatarDto) -> Unit
) {
    // With 2dp outer padding and 4dp inner padding, a selected 50dp avatar takes 62dp, while an
    // unselected one with 2dp inner padding takes 58dp. The background is drawn between the two
    // paddings, so the highlight covers the image plus its inner padding.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(options) { opt ->
            val selected = selectedId == opt.id
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .then(
                        if (selected)
                            Modifier.background(
                                MaterialTheme.colorScheme.primaryContainer,
                                shape = RoundedCornerShape(10.dp)
                            )
                        else Modifier
                    )
                    .clickable { onPick(opt) }
                    .padding(if (selected) 4.dp else 2.dp)
            ) {
                AsyncImage(
                    model = opt.imageUrl,
                    contentDescription = "Аватар",
                    modifier = Modifier.size(50.dp)
                )
            }
        }
    }
}

@Composable
private fun CharacterPicker(
    chars: List<String>,
    selected: String,
    onPick: (String) -> Unit
) {
    // Selection is plain string equality, so if chars holds duplicates, every copy equal to
    // selected is highlighted.
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(chars) { ch ->
            val isSel = ch == selected
            Box(
                modifier = Modifier
                    .padding(2.dp)
                    .then(
                        if (isSel)
                            Modifier.background(
                                MaterialTheme.colorScheme.primaryContainer,
                                shape = RoundedCornerShape(10.dp)
                            )
                        else Modifier
                    )
                    .clickable { onPick(ch) }
                    .padding(if (isSel) 4.dp else 2.dp)
            ) {
                Text(
                    ch,
                    fontSize = 22.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp)
                )
            }
        }
    }
}

@Composable
fun GameSettingsBody(
    padding: PaddingValues,
    uiState: GameSettingsUiState,
    model: GameSettingsViewModel,
    onTakeSelfie: () -> Unit,
    pickImage: ManagedActivityResultLauncher<String, Uri?>
) {
    // Five sections in a fixed order: error, avatar, avatar source controls, difficulty, then
    // save. Each section's helper is built with the state and view model it needs, and its content
    // is then called with the item scope as receiver via with.
    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(padding),
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        item { with(GameSettingsErrorItem(uiState)) { this@item.invoke() } }
        item { with(GameSettingsAvatarItem(uiState, model)) { this@item.invoke() } }
        item { with(AvatarItemContent(uiState, model, onTakeSelfie, pickImage)) { this@item.Content() } }
        item { with(DifficultyItemContent(uiState, model)) { this@item.Content() } }
        item { with(SaveItemContent(uiState, model)) { this@item.Content() } }
    }
}
