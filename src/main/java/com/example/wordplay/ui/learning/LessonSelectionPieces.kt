/*
 * Supplies the text-drawn top bar pieces and the body of a lesson card. The icons are emoji or
 * arrow glyphs rendered as Text rather than vector icons, and FiszkiLearningTopBar reuses them.
 * LessonCardContent stacks an emoji, the lesson name and an optional description on a
 * top-to-bottom gradient, sizing the emoji by the column count.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.network.LessonDto

// Top bar pieces of LessonSelectionScreen, drawn like those of ClassSelectionScreen.
@Composable
fun TopBarTitle() {
    Text("Wybierz lekcję", fontWeight = FontWeight.Bold)
}

@Composable
fun BackIcon() {
    // The arrow is drawn at 30 sp, larger than the 24 sp emoji of the other two icons.
    Text("←", style = TextStyle(fontSize = 30.sp))
}

@Composable
fun SettingsIcon() {
    Text("⚙️", fontSize = 24.sp)
}

@Composable
fun LogoutIcon() {
    Text("🚪", fontSize = 24.sp)
}

/** Body of a lesson card: the gradient, the emoji, the lesson name and its description. */
@Composable
fun LessonCardContent(columns: Int, grad: List<Color>, emoji: String, lesson: LessonDto) {
    // grad runs top to bottom behind the 16 dp padding.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Brush.verticalGradient(grad))
            .padding(16.dp)
    ) {
        // More than one column gives a 36 sp emoji; a single column gives 30 sp.
        Text(emoji, fontSize = if (columns > 1) 36.sp else 30.sp)
        Spacer(Modifier.height(6.dp))
        // A null name shows as empty text, capped at two lines.
        Text(lesson.name.orEmpty(), color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 2)
        // A null, empty or whitespace-only description adds nothing; isNullOrBlank lets the next
        // line use the description as non-null.
        if (!lesson.description.isNullOrBlank()) {
            Text(lesson.description, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, maxLines = 2)
        }
    }
}
