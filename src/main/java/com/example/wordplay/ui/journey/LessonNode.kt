/*
 * Draws one stage of the lesson map as a fixed-height card. LessonNode packs realm, colors and
 * emblem into a LessonTheme and turns the 1-based lessonNumber into a 0-based index. It hands both
 * to LessonCardContent, which shows the emblem, the stage label with the number restored, the name
 * or realm, and a badge for the stage's state.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** One stage row of the lesson map's list; a locked row ignores clicks. */
@Composable
fun LessonNode(
    lessonNumber: Int,
    isUnlocked: Boolean,
    isCompleted: Boolean,
    edgeColor: Color,
    floorColor: Color,
    emblem: String,
    realm: String,
    name: String,
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    // clickable comes after the size modifiers, so the tap target covers the whole 80 dp card.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp)
            .clickable(enabled = isUnlocked) { onClick() },
        shape = RoundedCornerShape(16.dp),
        elevation = CardDefaults.cardElevation(defaultElevation = 4.dp)
    ) {
        // index is lessonNumber - 1, and LessonCardContent adds the 1 back for its label, so
        // lessonNumber 3 gives index 2 and shows "Etap 3".
        LessonCardContent(
            theme = LessonTheme(realm, edgeColor, floorColor, emblem),
            isCompleted = isCompleted,
            isUnlocked = isUnlocked,
            index = lessonNumber - 1,
            name = name
        )
    }
}

/** The stage's emblem, number, name (or realm) and state on the theme's gradient. */
@Composable
fun LessonCardContent(theme: LessonTheme, isCompleted: Boolean, isUnlocked: Boolean, index: Int, name: String) {
    // The gradient runs left to right from the theme's edge color to its floor color across the
    // whole row.
    Row(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.horizontalGradient(listOf(theme.edgeColor, theme.floorColor)))
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The emblem sits in a 48 dp circle of translucent white, which lets the gradient show
        // through.
        Box(
            modifier = Modifier.size(48.dp).background(Color.White.copy(alpha = 0.25f), CircleShape),
            contentAlignment = Alignment.Center
        ) { Text(theme.emblem, fontSize = 22.sp) }
        // weight(1f) gives the text column all the width left after the emblem and the badge, so a
        // long name is cut at one line instead of pushing the badge off the card.
        Column(modifier = Modifier.weight(1f)) {
            Text("Etap ${index + 1}", color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            // A blank name, including one of only whitespace, falls back to the realm.
            Text(name.ifBlank { theme.realm }, color = Color.White.copy(alpha = 0.9f), fontSize = 13.sp, maxLines = 1)
        }
        Text(
            when {
                isCompleted -> "⭐"
                isUnlocked -> "▶"
                else -> "🔒"
            },
            fontSize = 20.sp
        )
    }
}
