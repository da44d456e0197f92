/*
 * Draws one avatar tile in a lazy row. The tile shows an image loaded from a server address built
 * from the avatar's id, with the name below it. A rounded border frames the tile and becomes
 * thicker and blue when the avatar's id equals selectedId. Tapping the tile passes its avatar to
 * onPick. Each instance holds the list, the selection and the callback, and the lazy list invokes
 * it once per index.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.AvatarDto

class AvatarRowPickerItem(
    private val items: List<AvatarDto>,
    private val selectedId: Long?,
    private val onPick: (AvatarDto) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int): Unit {
        // Throws IndexOutOfBoundsException when index falls outside items.
        val dto = items[index]
        val selected = selectedId == dto.id
        // Remembering the lambda keyed on onPick and dto gives clickable the same handler across
        // recompositions until either key changes.
        val onClick = remember(onPick, dto) { { onPick(dto) } }
        Column(
            modifier =
                Modifier
                    .width(96.dp)
                    .clickable(onClick = onClick)
                    .border(
                        width = if (selected) 2.dp else 1.dp,
                        color = if (selected) Color(0xFF1565C0) else Color.LightGray,
                        shape = RoundedCornerShape(12.dp),
                    )
                    .padding(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // ApiHolder.fullUrl resolves a relative path that contains the avatar id. The name, or
            // "avatar" when it is null, serves as the image's content description.
            AsyncImage(
                model = ApiHolder.fullUrl("api/games/avatars/image/${dto.id}"),
                contentDescription = dto.name ?: "avatar",
                modifier =
                    Modifier
                        .size(64.dp)
                        .clip(CircleShape)
                        .background(Color(0xFFEFEFEF)),
                contentScale = ContentScale.Crop,
            )
            Spacer(Modifier.height(8.dp))
            Text(dto.name ?: "avatar", maxLines = 1)
        }
    }
}
