/*
 * Builds the avatar section of a settings lazy list from a GameSettingsUiState snapshot that is
 * fixed when the instance is created, so a new instance is needed to show newer state. Preset
 * choices go through AvatarRowPicker to model.onPlayerAvatarSelect. The two buttons hand off to
 * outside code: one to the screen's onTakeSelfie, the other to the gallery launcher. Nothing here
 * receives the camera or gallery result.
 */
package com.example.wordplay.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.network.AvatarDto

/**
 * Renders the avatar section: a picker for preset avatars, then buttons for a selfie or a gallery
 * image. The selfie is taken by the screen's onTakeSelfie.
 */
class AvatarItemContent(
    private val state: GameSettingsUiState,
    private val model: GameSettingsViewModel,
    private val onTakeSelfie: () -> Unit,
    private val galleryPicker: ManagedActivityResultLauncher<String, Uri?>,
) {
    /**
     * Declared as a LazyItemScope extension inside the class, so callers must bring an instance
     * into scope with with(instance) while in a lazy list item.
     */
    @Composable
    fun LazyItemScope.Content() {
        Text("Avatar gracza", fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
        Spacer(Modifier.height(8.dp))
        // The selected id is null when no avatar is chosen. The callback is remembered per model,
        // so the same lambda instance is passed on each recomposition until model changes.
        AvatarRowPicker(
            state.availablePlayerAvatars,
            state.selectedPlayerAvatar?.id,
            remember(model) { { picked: AvatarDto -> model.onPlayerAvatarSelect(picked) } },
        )
        Spacer(Modifier.height(12.dp))
        // Top alignment keeps both buttons level at their top edges even if the gallery label
        // wraps and makes that button taller.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both buttons use weight(1f), so each takes half of the row width left after the 8dp
            // gap.
            Button(
                onClick = onTakeSelfie,
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF1565C0)
                ),
            ) {
                Text("Zrób selfie", fontSize = 12.sp, fontWeight = FontWeight.Medium)
            }

            OutlinedButton(
                onClick = remember(galleryPicker) { { galleryPicker.launch("image/*") } },
                modifier = Modifier.weight(1f),
                shape = RoundedCornerShape(12.dp),
            ) {
                // On a half-width button this label may wrap onto a second line. Anything past two
                // lines is cut off with an ellipsis.
                Text(
                    text = "Wgraj z galerii",
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = true,
                )
            }
        }

    }
}
