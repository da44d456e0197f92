/*
 * Defines two fixed Material 3 light color schemes and two composables that wrap content in
 * MaterialTheme with one of them. Both themes pass a default Typography, so the only difference
 * between them is the colors. No dark scheme is defined, so the chosen colors stay the same
 * whatever the system dark-mode setting is.
 */
package com.example.wordplay.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Typography
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Light scheme used by WordPlayChildTheme; any color role not listed here keeps the default from
 * lightColorScheme.
 */
private val ChildLightColors = lightColorScheme(
    primary = Color(0xFF6C63FF),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFE8E5FF),
    onPrimaryContainer = Color(0xFF1A0063),
    secondary = Color(0xFFFF6B6B),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFFFE0E0),
    onSecondaryContainer = Color(0xFF3B0000),
    tertiary = Color(0xFF4ECDC4),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFD0F5F2),
    onTertiaryContainer = Color(0xFF003330),
    background = Color(0xFFF8F6FF),
    onBackground = Color(0xFF1C1B1F),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF1C1B1F),
    surfaceVariant = Color(0xFFF0EDFF),
    onSurfaceVariant = Color(0xFF49454F),
    error = Color(0xFFBA1A1A),
    onError = Color.White,
    outline = Color(0xFFBEB5FF),
)

/**
 * Light scheme used by WordPlayAdultTheme. It sets the same roles as ChildLightColors, so the
 * roles left unset fall back to the same defaults in both themes.
 */
private val AdultLightColors = lightColorScheme(
    primary = Color(0xFF1565C0),
    onPrimary = Color.White,
    primaryContainer = Color(0xFFD4E3FF),
    onPrimaryContainer = Color(0xFF001C3A),
    secondary = Color(0xFF00897B),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFB2DFDB),
    onSecondaryContainer = Color(0xFF002020),
    tertiary = Color(0xFF5E35B1),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFEDE7F6),
    onTertiaryContainer = Color(0xFF1A0040),
    background = Color(0xFFFAFAFA),
    onBackground = Color(0xFF1C1B1F),
    surface = Color(0xFFFFFFFF),
    onSurface = Color(0xFF1C1B1F),
    surfaceVariant = Color(0xFFF0F4F8),
    onSurfaceVariant = Color(0xFF44474F),
    error = Color(0xFFBA1A1A),
    onError = Color.White,
    outline = Color(0xFF90A4AE),
)

/**
 * Wraps content in MaterialTheme with ChildLightColors; a new default Typography is built on each
 * call.
 */
@Composable
fun WordPlayChildTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = ChildLightColors,
        typography  = Typography(),
        content     = content
    )
}

/**
 * Same as WordPlayChildTheme but with AdultLightColors, so switching between the two themes
 * changes only the colors.
 */
@Composable
fun WordPlayAdultTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = AdultLightColors,
        typography  = Typography(),
        content     = content
    )
}
