/*
 * Draws one row of a lazy list for a recorded fiszka: its name, the last score for it in this
 * session and its historical accuracy. The row's data is given once to the constructor, and invoke
 * is called with the row index. The shared showPolishMode state picks both the name language and
 * which score map is read, so a change to it affects every row.
 */
package com.example.wordplay.ui.child

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.network.StatsSummaryDto

class ResultItem(
    private val recordedIds: List<Long>,
    private val fiszkiById: Map<Long, FiszkaDto>,
    private val state: ChildASRUiState,
    private val currentHistory: Map<Long, StatsSummaryDto>,
    private val showPolishMode: MutableState<Boolean>
){
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // The entry at index i is a fiszka id. If the map has no entry for that id,
        // nothing is drawn for the row.
        val fiszkaId = recordedIds[i]
        val fiszka = fiszkiById[fiszkaId]

        if (fiszka != null) {
            // The score map follows the current direction, so lastScore is null when this fiszka
            // has no score in that direction yet.
            val lastScore = if (showPolishMode.value) state.scoresPl[fiszkaId] else state.scoresEn[fiszkaId]
            val stats = currentHistory[fiszkaId]
            // Missing stats count as zero on both sides, so total is 0 when there is no history.
            val total = (stats?.poprawne ?: 0) + (stats?.niepoprawne ?: 0)
            // The non-null assertion holds because total can only be above zero when stats exists;
            // for example, 3 correct and 1 wrong give 75.0.
            val accuracy = if (total > 0) stats!!.poprawne.toFloat() / total * 100 else null
            /*-------------------------------------------- i-ta kolumna ----------------------------------------------------*/
            Column(
                modifier = Modifier
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The name in the chosen language falls back to the other language, then to an
                // empty string.
                Text(
                    text = if (showPolishMode.value) fiszka.nazwaPl ?: fiszka.nazwaEn ?: "" else
                        fiszka.nazwaEn ?: fiszka.nazwaPl ?: "",
                    style = MaterialTheme.typography.titleMedium
                )
                if (lastScore != null) {
                    // The "%.0f" format rounds to a whole number, so 87.6 is shown as 88.
                    Text("Ostatni wynik w tej sesji: ${"%.0f".format(lastScore)}%")
                }
                if (accuracy != null) {
                    // This shows the percentage with the raw counts, for example "75% (3/4)".
                    Text("Skuteczność historyczna: ${"%.0f".format(accuracy)}% (${stats?.poprawne}/$total)")
                }
                else {
                    // This text appears whenever total is 0.
                    Text("Brak danych historycznych dla tego kierunku.")
                }
            }
        }

    }

}
