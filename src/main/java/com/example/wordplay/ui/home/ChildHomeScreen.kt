/*
 * Builds a child's home menu as a Compose screen. Six menu entries each pair an emoji label and a
 * two-stop gradient with one of the caller's navigation callbacks, and one shared grid lambda
 * renders them inside a themed, gradient-backed layout. The column count comes from orientation
 * and posture helpers, and ChildMenuButton changes its height and font size depending on whether
 * that count is above one. A top bar keeps the settings and logout actions in both orientations.
 * The screen holds no state of its own, so every action leaves through the callbacks.
 */
package com.example.wordplay.ui.home

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.R
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.WordPlayChildTheme
import com.example.wordplay.ui.theme.adaptiveGridColumns
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

/**
 * Dziecięcy ekran główny — kolorowe menu z gradientowymi przyciskami.
 *
 * Układ zależny od orientacji:
 * - Portrait: tradycyjny pionowy Column (logo + nagłówek + przyciski)
 * - Landscape: poziomy Row — lewa kolumna (logo + nagłówek), prawa kolumna (siatka przycisków)
 */
@Composable
fun ChildHomeScreen(
    onChildTestASRClick: () -> Unit,
    onChildTestOCRClick: () -> Unit,
    onChildStatsClick: () -> Unit,
    onChildGamesClick: () -> Unit,
    onChildJourneyClick: () -> Unit,
    onChildLearningClick: () -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit,
    username: String
) {
    // Column count: in landscape it is 3 when posture is EXPANDED and 2 otherwise. In portrait the
    // count is whatever adaptiveGridColumns returns. If that is 1, the buttons switch to the
    // shorter single-column style.
    val posture = rememberDevicePosture()
    val landscape = isLandscape()
    val gridCols = if (landscape) {
        if (posture == DevicePosture.EXPANDED) 3 else 2
    } else {
        adaptiveGridColumns()
    }

    // The list is remembered with the six menu callbacks as keys, so it is rebuilt only when one
    // of them changes identity. onLogout and onOpenSettings are not keys because they go straight
    // to the top bar and are never stored in the list.
    val menuItems = remember(
        onChildTestASRClick, onChildTestOCRClick, onChildStatsClick,
        onChildGamesClick, onChildJourneyClick, onChildLearningClick
    ) {
        // List order is grid order, filled row by row. With 2 columns the learning and speech
        // entries share the first row, writing and games the second, and stats and journey the
        // third.
        listOf(
            MenuItemData("📚", "Moja nauka", listOf(Color(0xFF42A5F5), Color(0xFF1E88E5)), onChildLearningClick),
            MenuItemData("🎙️", "Ćwiczenie mowy", listOf(Color(0xFFAB47BC), Color(0xFF8E24AA)), onChildTestASRClick),
            MenuItemData("✍️", "Ćwiczenie pisania", listOf(Color(0xFF26A69A), Color(0xFF00897B)), onChildTestOCRClick),
            MenuItemData("🎮", "Gry edukacyjne", listOf(Color(0xFFFF7043), Color(0xFFE64A19)), onChildGamesClick),
            MenuItemData("📈", "Moje postępy", listOf(Color(0xFFFFA726), Color(0xFFF57C00)), onChildStatsClick),
            MenuItemData("🌍", "WordPlay Journey", listOf(Color(0xFF5C6BC0), Color(0xFF3949AB)), onChildJourneyClick),
        )
    }

    // The grid is defined once as a lambda that takes a Modifier, so each orientation can supply
    // its own weight, height and padding without duplicating the grid setup.
    WordPlayChildTheme {
        // Siatka przycisków — reużywana w obu orientacjach
        val renderGrid: @Composable (Modifier) -> Unit = { gridModifier ->
            LazyVerticalGrid(
                columns = GridCells.Fixed(gridCols),
                modifier = gridModifier,
                contentPadding = PaddingValues(bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // isGrid is derived from the column count rather than from orientation. For
                // example, gridCols 2 gives 72.dp buttons with 16.sp text, while gridCols 1 gives
                // 56.dp buttons with 17.sp text.
                items(menuItems) { item ->
                    ChildMenuButton(
                        emoji = item.emoji,
                        text = item.text,
                        gradientColors = item.gradientColors,
                        onClick = item.onClick,
                        isGrid = gridCols > 1
                    )
                }
            }
        }

        // The background is a three-stop vertical gradient. The first two stops are scaled to
        // alpha 0.08 and 0.05, so only a faint tint sits over the opaque last stop at the bottom.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color(0xFF6C63FF).copy(alpha = 0.08f),
                            Color(0xFF4ECDC4).copy(alpha = 0.05f),
                            Color(0xFFF8F6FF)
                        )
                    )
                )
        ) {
            // The column holds the top bar first and then one of the two orientation layouts,
            // which share whatever height is left below the bar.
            Column(
                modifier = Modifier.fillMaxSize(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // ── Pasek górny z przyciskami akcji ──────────────────────
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Because the row uses SpaceBetween, settings sits at the start edge and
                    // logout at the end edge, whatever the screen width.
                    IconButton(onClick = onOpenSettings) {
                        Icon(
                            imageVector = Icons.Filled.Settings,
                            contentDescription = "Ustawienia",
                            tint = Color(0xFF6C63FF)
                        )
                    }
                    // The contentDescription values give screen readers a label for these
                    // icon-only buttons.
                    IconButton(onClick = onLogout) {
                        Icon(
                            imageVector = Icons.Filled.Logout,
                            contentDescription = "Wyloguj",
                            tint = Color(0xFFD4506F)
                        )
                    }
                }

                // In landscape the two columns split the width left after the 16.dp side padding
                // and the 16.dp gap in a 0.4 to 0.6 ratio. For example, 800.dp minus 32 minus 16
                // leaves 752, giving about 300.8.dp for the header and 451.2.dp for the grid.
                if (landscape) {
                    // ── Landscape: poziomy Row — lewa (logo+nagłówek), prawa (grid) ──
                    Row(
                        modifier = Modifier
                            .fillMaxSize()
                            .padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Lewa kolumna: logo + powitanie
                        Column(
                            modifier = Modifier
                                .weight(0.4f)
                                .fillMaxHeight(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.Center
                        ) {
                            // The logo is drawn at 72.dp here instead of 90.dp in portrait, so the
                            // header fits the shorter landscape height. It is clipped to a circle
                            // with a matching circular shadow.
                            Image(
                                painter = painterResource(id = R.drawable.wordplay_logo),
                                contentDescription = "WordPlay Logo",
                                modifier = Modifier
                                    .size(72.dp)
                                    .clip(CircleShape)
                                    .shadow(elevation = 4.dp, shape = CircleShape)
                            )
                            // The landscape header uses smaller spacing and text sizes than
                            // portrait: 10.dp instead of 12.dp, 22.sp instead of 26.sp, and 13.sp
                            // instead of 14.sp.
                            Spacer(modifier = Modifier.height(10.dp))
                            Text(
                                text = "🌟 Panel ucznia 🌟",
                                color = Color(0xFF6C63FF),
                                fontSize = 22.sp,
                                fontWeight = FontWeight.ExtraBold,
                                textAlign = TextAlign.Center
                            )
                            Text(
                                text = "Wybierz swoją przygodę!",
                                color = Color(0xFF49454F),
                                fontSize = 13.sp,
                                textAlign = TextAlign.Center
                            )
                        }
                        // Prawa kolumna: siatka przycisków
                        renderGrid(Modifier.weight(0.6f).fillMaxHeight())
                    }
                } else {
                    // ── Portrait: tradycyjny Column ─────────────────────────
                    Spacer(modifier = Modifier.height(8.dp))
                    // In portrait the logo, title and subtitle stack above the grid and are
                    // centred by the parent column's horizontal alignment.
                    Image(
                        painter = painterResource(id = R.drawable.wordplay_logo),
                        contentDescription = "WordPlay Logo",
                        modifier = Modifier
                            .size(90.dp)
                            .clip(CircleShape)
                            .shadow(elevation = 6.dp, shape = CircleShape)
                    )
                    Spacer(modifier = Modifier.height(12.dp))
                    Text(
                        text = "🌟 Panel ucznia 🌟",
                        color = Color(0xFF6C63FF),
                        fontSize = 26.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center
                    )
                    Text(
                        text = "Wybierz swoją przygodę!",
                        color = Color(0xFF49454F),
                        fontSize = 14.sp
                    )
                    // The 24.dp gap separates the header from the first row of buttons. The grid's
                    // own 24.dp bottom content padding keeps the last row off the bottom edge.
                    Spacer(modifier = Modifier.height(24.dp))
                    // fillMaxSize here takes only the height left after the header. The lazy grid
                    // scrolls if the six buttons need more room than that.
                    renderGrid(Modifier.fillMaxSize().padding(horizontal = 16.dp))
                }
            }
        }
    }
}

/**
 * Renders one menu entry as a full-width rounded button whose whole surface shows the entry's
 * gradient. The height and font size depend on isGrid.
 */
@Composable
private fun ChildMenuButton(
    emoji: String,
    text: String,
    gradientColors: List<Color>,
    onClick: () -> Unit,
    isGrid: Boolean = false
) {
    // A transparent container colour and zero content padding let the inner Box gradient cover the
    // entire button. The 20.dp corner radius is repeated on the shadow, the button shape and the
    // background so all three outlines line up.
    Button(
        onClick = onClick,
        modifier = Modifier
            .fillMaxWidth()
            .height(if (isGrid) 72.dp else 56.dp)
            .shadow(elevation = 4.dp, shape = RoundedCornerShape(20.dp)),
        shape = RoundedCornerShape(20.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color.Transparent),
        contentPadding = PaddingValues(0.dp)
    ) {
        // The Box fills the button and paints the gradient horizontally from the first colour to
        // the last, with the same rounded shape as the button.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.horizontalGradient(gradientColors),
                    shape = RoundedCornerShape(20.dp)
                ),
            contentAlignment = Alignment.Center
        ) {
            // The label joins the emoji and the text with one space, for example "🎮 Gry
            // edukacyjne". It is drawn in white bold and centred within the gradient box.
            Text(
                text = "$emoji $text",
                color = Color.White,
                fontSize = if (isGrid) 16.sp else 17.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        }
    }
}
