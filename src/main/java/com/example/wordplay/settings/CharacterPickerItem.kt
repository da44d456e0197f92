/*
 * Renders one tile of a character picker for the item at the given index. The tile shows an emoji
 * picked from words in the item string and a label built from its file-style name. When the item
 * equals the selected value, the tile gets a blue border, a tinted background and blue text, and
 * tapping it hands that item string to the callback.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private class CharacterPickerItem(
    private val items: List<String>,
    private val selected: String?,
    private val onSelect: (String) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items or the lookup throws; a null selected value leaves every
        // tile unhighlighted.
        val item = items[index]
        val isSelected = item == selected
        // "character-old_man.glb" -> "Old man"
        val label = item
            .removePrefix("character-")
            .removeSuffix(".glb")
            .replace("_", " ")
            .replaceFirstChar { it.uppercase() }
        // Keyed on both onSelect and item, so the click lambda survives recomposition and is
        // rebuilt only when either changes.
        val onSelectItem = remember(onSelect, item) { { onSelect(item) } }
        Column(
            modifier = Modifier
                .width(80.dp)
                .clickable(onClick = onSelectItem)
                .border(
                    width = if (isSelected) 2.dp else 1.dp,
                    color = if (isSelected) Color(0xFF1565C0) else Color.LightGray,
                    shape = RoundedCornerShape(12.dp)
                )
                .background(
                    color = if (isSelected) Color(0xFFE3F2FD) else Color.Transparent,
                    shape = RoundedCornerShape(12.dp)
                )
                .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Emoji based on character type
            val emoji = when {
                // Order matters: "woman" contains "man", so it is tested first, and "kid" wins
                // over both; "character-old_man.glb" gets the man emoji.
                item.contains("kid") -> "🧒"
                item.contains("woman") -> "👩"
                item.contains("man") -> "👨"
                else -> "🧑"
            }
            Text(
                text = emoji,
                fontSize = 32.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            Text(
                text = label,
                fontSize = 11.sp,
                color = if (isSelected) Color(0xFF1565C0) else Color(0xFF616161),
                maxLines = 1
            )
        }
    }
}
