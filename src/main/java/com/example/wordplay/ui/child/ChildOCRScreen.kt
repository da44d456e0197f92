/*
 * Runs the writing exercise over a lesson's cards. The user picks a direction, sees one side of
 * the card, writes the answer and photographs it. A camera permission request is launched on first
 * composition. The camera saves into a temporary cache file, and the result callback passes that
 * file to uploadChildOcr with the card id and language recorded when the photo was requested.
 * Cards, scores, index and last photo path come from viewModel.uiState; the screen itself keeps
 * only the direction, the permission flag and the pending photo data.
 */
package com.example.wordplay.ui.child

import android.Manifest
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import coil.compose.AsyncImage
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.ui.theme.formMaxWidthFraction
import java.io.File

/**
 * Writing exercise: the shape of ChildASRScreen, with a photo of the written answer in place of a
 * recording. The photo goes to the view model, which sends it for OCR evaluation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ChildOCRScreen(
    viewModel: ChildOCRViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // uiState is a State, so reading it here makes the screen recompose whenever the view model
    // replaces it.
    val uiState by viewModel.uiState
    val context = LocalContext.current

    // true = EN->PL (pokazuje EN, wymaga PL); false = PL->EN (pokazuje PL, wymaga EN)
    var showEnglishSide by remember { mutableStateOf(true) }
    // getOrNull yields null for an index outside the list, for example index 0 with no cards, and
    // the card body is then skipped.
    val dto = uiState.fiszki.getOrNull(uiState.currentIndex)
    // The score shown is for the language being written: with the EN side shown the answer is
    // Polish, so scoresPl is read. It is null when the card has no id or no score yet.
    val currentScore: Float? = dto?.id?.let { id ->
        if (showEnglishSide) uiState.scoresPl[id] else uiState.scoresEn[id]
    }

    // The camera writes the photo to pendingFile; the result callback then uploads it for the card
    // and language that were current when the photo was requested.
    var hasCameraPermission by remember { mutableStateOf(false) }
    // The result only updates the flag; a photo tap that triggered the request must be repeated
    // once permission is granted.
    val cameraPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { granted -> hasCameraPermission = granted }
    // Keyed on Unit, so the prompt is launched once when the screen enters the composition, not on
    // every recomposition.
    LaunchedEffect(Unit) { cameraPermissionLauncher.launch(Manifest.permission.CAMERA) }
    // These three values are written together in takePhoto just before the camera launches and
    // read back in its result callback.
    var pendingFile by remember { mutableStateOf<File?>(null) }
    var pendingFiszkaId by remember { mutableStateOf<Long?>(null) }
    var pendingIsPolish by remember { mutableStateOf(true) }
    val takePictureLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { saved ->
        val file = pendingFile
        val fiszkaId = pendingFiszkaId
        // A capture that was not saved, or missing pending data, sends nothing.
        if (saved && file != null && fiszkaId != null) {
            viewModel.uploadChildOcr(fiszkaId, pendingIsPolish, file)
        }
    }

    // A local function, so it can read and write the remembered state above.
    fun takePhoto(fiszkaId: Long) {
        // Without permission it only asks again and returns; the user has to tap again after
        // granting.
        if (!hasCameraPermission) {
            cameraPermissionLauncher.launch(Manifest.permission.CAMERA)
            return
        }
        // The tag names the answer language, which is the opposite of the shown side. For card 7
        // with EN shown, the file is created in cacheDir as child_ocr_7_pl_ followed by random
        // digits and .jpg.
        val langTag = if (showEnglishSide) "pl" else "en"
        val photoFile = File.createTempFile("child_ocr_${fiszkaId}_${langTag}_", ".jpg", context.cacheDir)
        // The camera app receives a content URI rather than a file path. getUriForFile needs a
        // FileProvider with this authority whose paths include cacheDir, otherwise it throws.
        val uri = FileProvider.getUriForFile(context, context.packageName + ".fileprovider", photoFile)
        // The pending values are set before launch, so the callback uses this card and language
        // even if the screen state has changed by the time the photo returns.
        pendingFile = photoFile
        pendingFiszkaId = fiszkaId
        // True when the EN side is shown, because the answer is then written in Polish.
        pendingIsPolish = showEnglishSide
        takePictureLauncher.launch(uri)
    }

    // The title shows a one-based position, so index 0 of 12 cards reads 1/12.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Fiszki ${uiState.currentIndex + 1}/${uiState.fiszki.size}") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Text("←") }
                },
                actions = {
                    TextButton(onClick = onOpenSettings) { Text("Ustawienia") }
                    TextButton(onClick = onLogout) { Text("Wyloguj") }
                }
            )
        }
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .padding(16.dp),
            contentAlignment = Alignment.Center
        ) {
            // Limits the content width to formMaxWidthFraction of the available space; the outer
            // Box centres it.
            Box(
                modifier = Modifier
                    .fillMaxWidth(formMaxWidthFraction())
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                // Branch order matters: loading hides everything else, an error hides the empty
                // message, and the card appears only when none of these apply and dto is not null.
                when {
                    uiState.isLoading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
                    // The fallback to an empty string only satisfies the type; this branch runs
                    // only when error is set.
                    uiState.error != null -> Text(
                        text = uiState.error ?: "",
                        color = MaterialTheme.colorScheme.error,
                        modifier = Modifier.align(Alignment.Center),
                        textAlign = TextAlign.Center
                    )
                    uiState.fiszki.isEmpty() -> Text(
                        text = "Brak fiszek w tej lekcji.",
                        modifier = Modifier.align(Alignment.Center),
                        textAlign = TextAlign.Center
                    )
                    else -> dto?.let { dto ->
                        Column(
                            modifier = Modifier.fillMaxSize(),
                            verticalArrangement = Arrangement.SpaceBetween
                        ) {
                            // Switching direction changes the shown side, the language requested
                            // for the photo and the score map read, but keeps the same card.
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(bottom = 8.dp),
                                horizontalArrangement = Arrangement.Center
                            ) {
                                FilterChip(
                                    selected = showEnglishSide,
                                    onClick = { showEnglishSide = true },
                                    label = { Text("EN → PL") }
                                )
                                Spacer(Modifier.width(8.dp))
                                FilterChip(
                                    selected = !showEnglishSide,
                                    onClick = { showEnglishSide = false },
                                    label = { Text("PL → EN") }
                                )
                            }
                            // weight(1f) gives the card the height left below the chips. A left
                            // swipe goes to the next card, a right swipe to the previous one.
                            Card(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(1f)
                                    .swipeToNavigate(
                                        onSwipeLeft = { viewModel.nextCard() },
                                        onSwipeRight = { viewModel.prevCard() }
                                    ),
                                shape = RoundedCornerShape(20.dp),
                                colors = CardDefaults.cardColors(containerColor = Color.White),
                                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)
                            ) {
                                Column(
                                    Modifier
                                        .fillMaxSize()
                                        .padding(20.dp),
                                    verticalArrangement = Arrangement.SpaceBetween,
                                    horizontalAlignment = Alignment.CenterHorizontally
                                ) {
                                    // The shown side is the prompt; the answer is written in the
                                    // other language.
                                    val nazwa = if (showEnglishSide) dto.nazwaEn else dto.nazwaPl
                                    val opis = if (showEnglishSide) dto.opisEn else dto.opisPl
                                    Text(
                                        text = nazwa ?: "",
                                        style = MaterialTheme.typography.headlineMedium,
                                        fontWeight = FontWeight.Bold,
                                        textAlign = TextAlign.Center,
                                        color = Color(0xFF1565C0)
                                    )
                                    if (!opis.isNullOrBlank()) {
                                        Text(opis, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
                                    }
                                    // Colour thresholds: below 50 is red, 50 up to under 80 is
                                    // amber, 80 and above is green. A score of 79.6 is amber yet
                                    // prints as 80%, because %.0f rounds it.
                                    currentScore?.let { score ->
                                        val color = when {
                                            score < 50f -> Color(0xFFD32F2F)
                                            score < 80f -> Color(0xFFF9A825)
                                            else -> Color(0xFF2E7D32)
                                        }
                                        Text(
                                            text = "Twój wynik: ${"%.0f".format(score)}%",
                                            fontSize = 24.sp,
                                            fontWeight = FontWeight.Bold,
                                            color = color
                                        )
                                    }
                                    // The last photo sent, or the card's picture before any photo.
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .weight(1f)
                                            .padding(vertical = 12.dp)
                                            .clip(RoundedCornerShape(16.dp))
                                            .background(Color(0xFFF5F5F5)),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        // Uses the local file when lastImagePath is set, otherwise
                                        // the card's server image URL built by ApiHolder.fullUrl.
                                        // When the card has no id the model is null and the grey
                                        // box shows no image.
                                        AsyncImage(
                                            model = uiState.lastImagePath?.let { File(it) }
                                                ?: dto.id?.let { ApiHolder.fullUrl("api/fiszki/learning/$it/image") },
                                            contentDescription = "Ilustracja do fiszki",
                                            modifier = Modifier.fillMaxSize()
                                        )
                                    }
                                    // The instruction names the answer language, which is the
                                    // opposite of the shown side.
                                    Text(
                                        text = if (showEnglishSide) "✍️ Napisz po polsku i kliknij ZRÓB ZDJĘCIE" else "✍️ Napisz po angielsku i kliknij ZRÓB ZDJĘCIE",
                                        color = Color(0xFF424242),
                                        textAlign = TextAlign.Center,
                                        style = MaterialTheme.typography.bodyMedium
                                    )
                                    Spacer(Modifier.height(12.dp))
                                    // A card without an id cannot be photographed, so the tap does
                                    // nothing.
                                    Button(
                                        onClick = { dto.id?.let { takePhoto(it) } },
                                        modifier = Modifier.fillMaxWidth(),
                                        shape = RoundedCornerShape(16.dp),
                                        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
                                    ) { Text("ZRÓB ZDJĘCIE") }
                                    // The arrow buttons call the same nextCard and prevCard as the
                                    // swipes; what happens at either end is up to the view model.
                                    Row(
                                        Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.SpaceBetween,
                                        verticalAlignment = Alignment.CenterVertically
                                    ) {
                                        IconButton(onClick = { viewModel.prevCard() }) { Text("‹", fontSize = 28.sp) }
                                        // The same one-based counter as in the title.
                                        Text("${uiState.currentIndex + 1} / ${uiState.fiszki.size}")
                                        IconButton(onClick = { viewModel.nextCard() }) { Text("›", fontSize = 28.sp) }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
