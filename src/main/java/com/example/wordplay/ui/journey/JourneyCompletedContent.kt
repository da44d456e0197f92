/*
 * Shows the finished-journey summary inside a parent column: the score read from the shared state
 * and a button that calls finishToMap.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun ColumnScope.JourneyCompletedContent(
    finishToMap: () -> Unit,
    score: MutableState<Int>
) {
    Column(
        modifier = Modifier.padding(16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Reading score.value here makes this text recompose whenever the shared score state
        // changes.
        Text(
            "🏆 Ukonczono! ${score.value} pkt",
            color = Color(0xFFE65100),
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(8.dp))
        // The callback is passed straight through, so the button adds no behaviour of its own
        // before leaving.
        Button(onClick = finishToMap) {
            Text("Wroc do mapy")
        }
    }
}
