/*
 * Draws an on-screen letter keyboard as a centered column of square keys, with one Row per string
 * in a list of rows, then a bottom row holding a Backspace key and a Submit button. The device
 * posture is read once per composition and sets both the key side and the text size. Each letter
 * key passes its lowercase character to onLetter but shows the uppercase form. keysEnabled gates
 * the letter and Backspace keys through a private modifier, while submitEnabled alone governs
 * Submit.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.rememberDevicePosture

/**
 * Polish-capable on-screen QWERTY keyboard.
 *
 * ### Polish coverage
 *
 * The standard QWERTY rows (`qwertyuiop`, `asdfghjkl`, `zxcvbnm`) are
 * followed by an extra row carrying `ą ć ę ł ń ó ś ź ż` so Polish words
 * can be typed entirely from this keyboard.
 *
 * ### Layout
 *
 *  1. **Fixed key widths.** Keys use [Modifier.size] of a fixed
 *     square (not weighted widths), sized by the device posture.
 *
 *  2. **Bottom row** holds a double-width Backspace key next to the
 *     Submit button.
 */
@Composable
fun WordInputKeyboard(
    onLetter: (Char) -> Unit,
    onBackspace: () -> Unit,
    onSubmit: () -> Unit,
    submitEnabled: Boolean,
    /** When false, letter keys and Backspace ignore taps. */
    keysEnabled: Boolean = true,
    submitLabel: String = "Sprawdź",
    modifier: Modifier = Modifier,
) {
    val posture = rememberDevicePosture()

    // keySize sets both sides of each letter key, the height and half the width of Backspace, and
    // the height of Submit; on MEDIUM that gives 40.dp squares and an 80.dp wide Backspace.
    val keySize = when (posture) {
        DevicePosture.COMPACT_PORTRAIT -> 34.dp
        DevicePosture.MEDIUM -> 40.dp
        DevicePosture.EXPANDED -> 48.dp
    }
    // The font size applies to the letters and the submit label, while the Backspace glyph keeps
    // the default text size.
    val fontSize = when (posture) {
        DevicePosture.COMPACT_PORTRAIT -> 15.sp
        DevicePosture.MEDIUM -> 17.sp
        DevicePosture.EXPANDED -> 20.sp
    }
    val spacing = 4.dp

    // Each character in a string becomes one key, so the top row on compact portrait is 10 × 34.dp
    // plus 9 gaps of 4.dp, which is 376.dp wide.
    val rows = listOf(
        "qwertyuiop",
        "asdfghjkl",
        "zxcvbnm",
        "ąćęłńóśźż",   // lowercase; uppercase rendered separately
    )

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(spacing),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        for (row in rows) {
            // Letter rows do not fill the width, so the Column's horizontal centering places each
            // row by its own key count; the seven-key row sits centered under the ten-key row.
            Row(
                horizontalArrangement = Arrangement.spacedBy(spacing),
                verticalAlignment = Alignment.Top,
            ) {
                for (letter in row) {
                    LetterKey(letter, keySize, fontSize, keysEnabled) {
                        onLetter(letter)
                    }
                }
            }
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Backspace follows keysEnabled, not submitEnabled, so Submit can still be pressed
            // while the other keys ignore taps.
            Surface(
                modifier = Modifier
                    .height(keySize)
                    .width(keySize * 2)
                    .clip(RoundedCornerShape(8.dp))
                    .clickableIfEnabled(keysEnabled) { onBackspace() },
                shape = RoundedCornerShape(8.dp),
                color = MaterialTheme.colorScheme.surfaceVariant,
            ) {
                Box(contentAlignment = Alignment.Center) {
                    Text("⌫", color = MaterialTheme.colorScheme.onSurfaceVariant,
                        fontWeight = FontWeight.Medium)
                }
            }
            // The button's width comes from its label, and its container colour is set here in
            // place of the theme colour.
            Button(
                onClick = onSubmit,
                modifier = Modifier.height(keySize),
                enabled = submitEnabled,
                shape = RoundedCornerShape(8.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = Color(0xFF6C63FF),
                ),
            ) {
                Text(text = submitLabel, fontSize = fontSize, fontWeight = FontWeight.Bold)
            }
        }
    }
}

@Composable
private fun LetterKey(
    letter: Char,
    keySize: androidx.compose.ui.unit.Dp,
    fontSize: androidx.compose.ui.unit.TextUnit,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The clip comes before the click modifier, so the press indication is held to the rounded key
    // shape.
    Surface(
        modifier = Modifier
            .size(keySize)
            .clip(RoundedCornerShape(8.dp))
            .clickableIfEnabled(enabled, onClick),
        shape = RoundedCornerShape(8.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // uppercaseChar maps the Polish letters as well, so 'ą' is shown as 'Ą' while onLetter
            // still receives 'ą'.
            Text(
                text = letter.uppercaseChar().toString(),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = fontSize,
                fontWeight = FontWeight.Medium,
            )
        }
    }
}

/**
 * When disabled, the receiver is returned unchanged, so the key gets no click handling or press
 * indication at all, and its colours stay the same as when enabled.
 */
private fun Modifier.clickableIfEnabled(enabled: Boolean, onClick: () -> Unit): Modifier =
    if (enabled) this.clickable { onClick() } else this
