package com.example.wordplay.ui.theme

import android.content.res.Configuration
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.windowsizeclass.ExperimentalMaterial3WindowSizeClassApi
import androidx.compose.material3.windowsizeclass.WindowHeightSizeClass
import androidx.compose.material3.windowsizeclass.WindowSizeClass
import androidx.compose.material3.windowsizeclass.WindowWidthSizeClass
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

// CompositionLocal for accessing WindowSizeClass throughout the app
val LocalWindowSizeClass = compositionLocalOf<WindowSizeClass> {
    // Reading this local without a provider above it throws at composition time instead of falling
    // back to a default size class.
    error("No WindowSizeClass provided. Make sure to wrap your content with ProvideWindowSizeClass.")
}

/**
 * Provides LocalWindowSizeClass to [content], computed from the current configuration's size.
 */
@OptIn(ExperimentalMaterial3WindowSizeClassApi::class)
@Composable
fun ProvideWindowSizeClass(content: @Composable () -> Unit) {
    val config = LocalConfiguration.current
    val windowSizeClass = WindowSizeClass.calculateFromSize(DpSize(config.screenWidthDp.dp, config.screenHeightDp.dp))
    CompositionLocalProvider(LocalWindowSizeClass provides windowSizeClass, content = content)
}

/**
 * Determines the current device posture for adaptive UI decisions.
 */
@Composable
fun rememberDevicePosture(): DevicePosture {
    val wsc = LocalWindowSizeClass.current
    val config = LocalConfiguration.current
    val isLandscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE

    // Order matters: width class wins first, and only a Compact-width window falls through to the
    // orientation check. This means a landscape phone maps to MEDIUM even though its width class
    // is Compact.
    return when {
        wsc.widthSizeClass == WindowWidthSizeClass.Expanded -> DevicePosture.EXPANDED
        // Medium width: use centered/constrained 2-col UI
        wsc.widthSizeClass == WindowWidthSizeClass.Medium -> DevicePosture.MEDIUM
        // Landscape compact width: use 2-column list
        isLandscape -> DevicePosture.MEDIUM
        // Compact portrait phones: single column
        else -> DevicePosture.COMPACT_PORTRAIT
    }
}

/**
 * Returns the number of grid columns appropriate for the current posture.
 * - Compact Portrait: 1
 * - Medium: 2
 * - Expanded: 3
 */
@Composable
fun adaptiveGridColumns(): Int {
    return when (rememberDevicePosture()) {
        DevicePosture.COMPACT_PORTRAIT -> 1
        DevicePosture.MEDIUM -> 2
        DevicePosture.EXPANDED -> 3
    }
}

/**
 * Returns true if forms should use centered, constrained card layout.
 */
@Composable
fun shouldUseCenteredForm(): Boolean {
    // Both MEDIUM and EXPANDED count, so landscape phones get the centered form as well.
    return rememberDevicePosture() != DevicePosture.COMPACT_PORTRAIT
}

/**
 * Returns the fraction of screen width to use for form content.
 */
@Composable
fun formMaxWidthFraction(): Float {
    return when (rememberDevicePosture()) {
        DevicePosture.COMPACT_PORTRAIT -> 1f
        // For example, on a 1000dp-wide window MEDIUM gives a 700dp form and EXPANDED gives 500dp.
        DevicePosture.MEDIUM -> 0.7f
        DevicePosture.EXPANDED -> 0.5f
    }
}

/**
 * Returns true when the device is in landscape orientation.
 */
@Composable
fun isLandscape(): Boolean {
    val config = LocalConfiguration.current
    return config.orientation == Configuration.ORIENTATION_LANDSCAPE
}

/**
 * Returns true when the window height class is Compact.
 */
@Composable
fun isCompactHeight(): Boolean {
    val wsc = LocalWindowSizeClass.current
    return wsc.heightSizeClass == WindowHeightSizeClass.Compact
}

/**
 * Returns true when the layout should use a two-pane arrangement.
 * This is chosen only for landscape, so portrait stays single-column.
 */
@Composable
fun shouldUseTwoPaneLayout(): Boolean {
    // Unlike rememberDevicePosture, this ignores the window size class, so a Medium-width portrait
    // window stays single-column here.
    return isLandscape()
}

/**
 * Arranges header and content in a side-by-side two-pane layout when appropriate.
 * The header weight can be tuned per screen.
 */
@Composable
fun AdaptiveHeaderContentLayout(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(16.dp),
    headerWeight: Float = 0.42f,
    spacing: Dp = 16.dp,
    forceSinglePane: Boolean = false,
    header: @Composable () -> Unit,
    content: @Composable () -> Unit
) {
    // Two-pane depends on orientation only, not on window size class, so a landscape phone with
    // Compact width still splits; forceSinglePane is the only per-screen override.
    if (shouldUseTwoPaneLayout() && !forceSinglePane) {
        Row(
            modifier = modifier
                .fillMaxSize()
                .padding(contentPadding),
            horizontalArrangement = Arrangement.spacedBy(spacing),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .weight(headerWeight)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                header()
            }

            Column(
                modifier = Modifier
                    .weight(1f - headerWeight)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                content()
            }
        }
    } else {
        Column(
            modifier = modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(contentPadding),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(spacing, Alignment.CenterVertically)
        ) {
            header()
            content()
        }
    }
}

/**
 * Shows the side panel next to the content in landscape when one is given;
 * otherwise only the content is shown.
 */
@Composable
fun AdaptiveListScaffoldBody(
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(0.dp),
    sidePanelWeight: Float = 0.30f,
    sidePanel: @Composable (() -> Unit)? = null,
    content: @Composable () -> Unit
) {
    // Without a side panel the layout stays single-pane even in landscape, so callers can drop the
    // panel per screen.
    val useTwoPane = isLandscape() && sidePanel != null

    if (useTwoPane) {
        Row(
            modifier = modifier
                .fillMaxSize()
                .padding(contentPadding),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .weight(sidePanelWeight)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center
            ) {
                sidePanel()
            }

            // Content is not wrapped in a scroll container here, so it must handle its own
            // scrolling, for example with a lazy list.
            Box(
                modifier = Modifier
                    .weight(1f - sidePanelWeight)
                    .fillMaxHeight(),
                contentAlignment = Alignment.TopStart
            ) {
                content()
            }
        }
    } else {
        Box(
            modifier = modifier
                .fillMaxSize()
                .padding(contentPadding),
            contentAlignment = Alignment.TopStart
        ) {
            content()
        }
    }
}

/**
 * Icon, title and optional subtitle, centered for use in a side panel.
 */
@Composable
fun BrandingSidePanel(
    title: String,
    iconRes: Int,
    subtitle: String? = null,
    color: androidx.compose.ui.graphics.Color = androidx.compose.ui.graphics.Color(0xFF1565C0)
) {
    // The icon is decorative and skipped by accessibility services, because the title text follows
    // right after it.
    Image(
        painter = painterResource(iconRes),
        contentDescription = null,
        modifier = Modifier
            .size(64.dp)
            .clip(RoundedCornerShape(16.dp))
    )
    Spacer(modifier = Modifier.height(10.dp))
    Text(
        text = title,
        color = color,
        fontWeight = FontWeight.Bold,
        textAlign = TextAlign.Center,
        style = MaterialTheme.typography.titleMedium
    )
    // The spacer is inside the check, so a missing subtitle leaves no trailing gap.
    if (subtitle != null) {
        Spacer(modifier = Modifier.height(4.dp))
        Text(
            text = subtitle,
            color = androidx.compose.ui.graphics.Color(0xFF757575),
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.bodySmall
        )
    }
}
