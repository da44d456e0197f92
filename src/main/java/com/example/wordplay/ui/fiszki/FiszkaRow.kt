/*
 * Renders one flashcard from a FiszkaDto and routes its three icon buttons to callbacks. The three
 * small action classes are ready-made callbacks. Each fixes its card, and for delete and edit also
 * the view model, when it is built, and forwards to it when invoked. The recording action only
 * writes the card into a shared MutableState that another composable reads. FiszkaRow itself holds
 * no state: it shows the fields it is given and calls whichever lambdas the caller passes, so the
 * caller decides what each button does.
 */
package com.example.wordplay.ui.fiszki

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material.icons.rounded.Mic
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.FiszkaDto

/** Row callback: deletes this card through the view model. */
internal class DeleteFiszkaAction(private val viewModel: FiszkiViewModel, private val fiszka: FiszkaDto) : () -> Unit {
    /**
     * Implementing the function type lets an instance be passed straight as onDelete; the card is
     * bound at construction, not looked up when the button is tapped.
     */
    override fun invoke() = viewModel.deleteFiszka(fiszka)
}

/** Row callback: opens the edit dialog for this card. */
internal class EditFiszkaAction(private val viewModel: FiszkiViewModel, private val fiszka: FiszkaDto) : () -> Unit {
    /**
     * The card passed to openEditDialog is the DTO captured here, so the dialog starts from the
     * values this row was built with.
     */
    override fun invoke() = viewModel.openEditDialog(fiszka)
}

/** Row callback: opens the recording dialog for this card. */
internal class OpenAudioDialogAction(private val fiszka: FiszkaDto, private val audioDialogFor: MutableState<FiszkaDto?>) : () -> Unit {
    override fun invoke() {
        // This only writes the shared state; whatever reads audioDialogFor shows the dialog, so a
        // tap on another row simply replaces the card.
        audioDialogFor.value = fiszka
    }
}

/** One card: both words, their descriptions, which recordings exist, and the actions. */
@Composable
internal fun FiszkaRow(
    fiszka: FiszkaDto,
    onDelete: () -> Unit,
    onEdit: () -> Unit,
    onAddAudio: () -> Unit,
    modifier: Modifier = Modifier
) {
    // fillMaxWidth is chained after the caller's modifier, so a passed modifier can add spacing
    // while the card still spans the available width.
    ElevatedCard(modifier = modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp)) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all width left after the icon buttons, so long
            // words wrap instead of pushing the buttons off the row.
            Column(Modifier.weight(1f)) {
                // A missing word shows an en dash, so a card with only nazwaEn set reads "– /
                // dog".
                Text(
                    text = "${fiszka.nazwaPl ?: "–"} / ${fiszka.nazwaEn ?: "–"}",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Medium
                )
                // Nulls are dropped and blank strings filtered out, so the Polish description
                // comes first and a card with neither gets no extra spacer or line.
                listOfNotNull(fiszka.opisPl, fiszka.opisEn).filter { it.isNotBlank() }.forEach {
                    Spacer(Modifier.height(4.dp))
                    Text(it, style = MaterialTheme.typography.bodySmall, color = Color(0xFF757575))
                }
                Spacer(Modifier.height(4.dp))
                // Only null or not null counts here; an empty path string still shows a check
                // mark.
                Text(
                    text = "Audio PL: ${if (fiszka.audioPathPl != null) "✓" else "–"}, " +
                        "EN: ${if (fiszka.audioPathEn != null) "✓" else "–"}",
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // The buttons sit in their own Row so they stay together at the right edge under
            // SpaceBetween.
            Row {
                IconButton(onClick = onEdit) { Icon(Icons.Rounded.Edit, contentDescription = "Edytuj") }
                IconButton(onClick = onAddAudio) { Icon(Icons.Rounded.Mic, contentDescription = "Nagraj audio") }
                IconButton(onClick = onDelete) { Icon(Icons.Rounded.Delete, contentDescription = "Usuń") }
            }
        }
    }
}
