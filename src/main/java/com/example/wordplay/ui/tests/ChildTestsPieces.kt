/*
 * Composable pieces for the ASR and OCR test screens: a bold title, a centred hint for the side
 * pane, and the content of one OCR test card. The card shows the FiszkaDto's Polish and English
 * word, each followed by a full-width photo button. Each button passes the TestFiszkaUi item to
 * onTakePhotoRequested through OcrTakePhotoPl or OcrTakePhotoEn. A button is enabled only while id
 * is non-null and the item's done flag for that language is false.
 */
package com.example.wordplay.ui.tests

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.FiszkaDto

@Composable
fun ChildTestsTitle() {
    Text("Testy ASR i OCR", fontWeight = FontWeight.Bold)
}

/** Side panel of the two-pane layout: what the engine tests are for. */
@Composable
fun ChildTestsPlaceholder() {
    Text(
        "🎤 📷 Nagraj lub sfotografuj słowo, żeby sprawdzić rozpoznawanie mowy i pisma.",
        style = MaterialTheme.typography.bodyLarge,
        textAlign = TextAlign.Center,
        modifier = Modifier.padding(16.dp)
    )
}

/** One OCR test card: the word in each language and a photo button for each side not done yet. */
@Composable
fun OcrTestCardContent(
    ocrColumns: Int,
    fiszka: FiszkaDto,
    id: Long?,
    item: TestFiszkaUi,
    onTakePhotoRequested: (TestFiszkaUi, Boolean) -> Unit
) {
    // Padding is applied after fillMaxWidth, so the 12 dp sits inside the card width, and the
    // children are centred 8 dp apart.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // orEmpty turns a null name into an empty string, so only the flag is shown.
        Text("🇵🇱 ${fiszka.nazwaPl.orEmpty()}", fontWeight = FontWeight.Bold)
        // Once donePl becomes true on a new item, this button greys out while the English one can
        // still be used, as long as doneEn is false.
        Button(
            onClick = OcrTakePhotoPl(onTakePhotoRequested, item),
            modifier = Modifier.fillMaxWidth(),
            enabled = id != null && !item.donePl
        ) { Text("📷 Zdjęcie PL") }
        Text("🇬🇧 ${fiszka.nazwaEn.orEmpty()}", fontWeight = FontWeight.Bold)
        Button(
            onClick = OcrTakePhotoEn(onTakePhotoRequested, item),
            modifier = Modifier.fillMaxWidth(),
            enabled = id != null && !item.doneEn
        ) { Text("📷 Zdjęcie EN") }
    }
}
