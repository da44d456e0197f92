/*
 * Renders the end-of-lesson screen for gap-fill sentences from a finished list of GapResult values
 * and holds no state of its own. LessonSummary derives a rounded percentage and a correct count,
 * shows them in a header card, and lists every result through SummaryRow in a scrollable column.
 * SummaryRow styles each row by its isCorrect flag and adds the expected answer only for wrong
 * ones. The button at the bottom passes clicks straight to onFinish.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.roundToInt

/** Podsumowanie lekcji ze zdaniami z lukami. */
@Composable
fun LessonSummary(results: List<GapResult>, onFinish: () -> Unit, modifier: Modifier = Modifier) {
    // averageScore gives the share of correct answers, from 0 to 1; it is scaled to a whole
    // percent, so 0.666 becomes 67.
    val avg = GapFillLogic.averageScore(results)
    val avgPct = (avg * 100).roundToInt()
    // Counted directly from the flags for the "x / n" line, so an empty list shows "0 / 0".
    val correctCount = results.count { it.isCorrect }

    // Bands are checked top-down and the first match wins. For example, 67 fails the 75 test and
    // passes the 50 test, so it takes the middle colour. Anything below 50 takes the last one.
    val avgColor = when {
        avgPct >= 75 -> Color(0xFF2E7D32)
        avgPct >= 50 -> Color(0xFFF57C00)
        else         -> Color(0xFFC62828)
    }

    Column(modifier = modifier.fillMaxSize().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Text("📊 Podsumowanie lekcji", color = Color(0xFF6C63FF), fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)

        Spacer(Modifier.height(12.dp))
        Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF3F0FF))) {
            Column(modifier = Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                Text("Zdania z lukami – średnia poprawnych odpowiedzi", color = Color(0xFF49454F), fontSize = 14.sp, textAlign = TextAlign.Center)
                Spacer(Modifier.height(6.dp))
                Text("$avgPct%", color = avgColor, fontSize = 40.sp, fontWeight = FontWeight.ExtraBold)
                Text("$correctCount / ${results.size} poprawnych", color = Color(0xFF49454F), fontSize = 14.sp)
            }
        }

        Spacer(Modifier.height(12.dp))
        Text("Twoje odpowiedzi", modifier = Modifier.fillMaxWidth().padding(bottom = 6.dp), color = Color(0xFF1C1B1F), fontSize = 16.sp, fontWeight = FontWeight.Bold)

        // Both branches use weight(1f), so the list or the empty message fills the height left
        // between the header and the button, and the button stays at the bottom.
        if (results.isEmpty()) {
            Box(modifier = Modifier.fillMaxWidth().weight(1f), contentAlignment = Alignment.Center) {
                Text("Brak odpowiedzi do wyświetlenia.", color = Color(0xFF757575))
            }
        } else {
            LazyColumn(modifier = Modifier.fillMaxWidth().weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // Rows follow the order of results and are keyed by position only.
                items(results) { result -> SummaryRow(result) }
            }
        }

        Spacer(Modifier.height(12.dp))
        Button(onClick = onFinish, modifier = Modifier.fillMaxWidth().height(52.dp),
            shape = RoundedCornerShape(14.dp), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF6C63FF))) {
        }
    }
}

@Composable
private fun SummaryRow(result: GapResult) {
    // This single flag drives the background, border, icon and answer colour, and decides whether
    // the expected answer row appears.
    val isCorrect = result.isCorrect
    val bg     = if (isCorrect) Color(0xFFE8F5E9) else Color(0xFFFDECEA)
    val border = if (isCorrect) Color(0xFF4CAF50) else Color(0xFFE53935)
    Card(modifier = Modifier.fillMaxWidth(), shape = RoundedCornerShape(12.dp), colors = CardDefaults.cardColors(containerColor = bg), border = BorderStroke(1.5.dp, border)) {
        Row(modifier = Modifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(if (isCorrect) "✅" else "❌", modifier = Modifier.padding(end = 10.dp), fontSize = 20.sp)
            Column(modifier = Modifier.weight(1f)) {
                // ifBlank swaps an empty or whitespace-only answer for "(brak)", so the label
                // never ends with nothing after the colon.
                Text(text = "Twoja odpowiedź: " + result.typedAnswer.ifBlank { "(brak)" }, color = if (isCorrect) Color(0xFF2E7D32) else Color(0xFFB71C1C), fontSize = 15.sp, fontWeight = FontWeight.Medium)

                // The expected answer is added only for wrong rows, since on a correct row it
                // would repeat the typed answer.
                if (!isCorrect) {
                    Spacer(Modifier.height(6.dp))
                    Text(text = "Poprawnie: ${result.question.answer}",
                        modifier = Modifier.background(Color(0xFFFFF9C4), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 4.dp),
                        color = Color(0xFF7A5C00), fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
                }
            }
        }
    }
}
