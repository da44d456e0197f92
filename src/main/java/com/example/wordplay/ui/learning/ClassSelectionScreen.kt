/*
 * Shows the screen where a class is picked: a Scaffold with a top bar for back, settings and
 * logout over a full-screen pastel gradient. The body is handed to ClassSelectionContent with the
 * view model's uiState, the selection callback and the gradient and emoji palettes; the value it
 * returns is then invoked as the content. ClassCard draws one class as a square, rounded,
 * clickable gradient tile with an emoji above the class name.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.network.ClassDto
import com.example.wordplay.ui.theme.WordPlayChildTheme

/**
 * The opt-in is required because TopAppBar and its defaults are marked experimental in Material3.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ClassSelectionScreen(
    viewModel: ClassSelectionViewModel,
    onBack: () -> Unit,
    onClassSelected: (ClassDto) -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // Cards cycle through these gradients and emojis by their index.
    val cardGradients = listOf(
        listOf(Color(0xFF42A5F5), Color(0xFF1E88E5)),
        listOf(Color(0xFFAB47BC), Color(0xFF8E24AA)),
        listOf(Color(0xFF26A69A), Color(0xFF00897B)),
        listOf(Color(0xFFFF7043), Color(0xFFE64A19)),
        listOf(Color(0xFFFFA726), Color(0xFFF57C00)),
        listOf(Color(0xFF66BB6A), Color(0xFF388E3C))
    )
    val emojis = listOf("📚", "🌟", "🎓", "🌈", "🎮", "🏆", "🎪", "🚀")

    // Everything sits inside the child theme, so the Scaffold, top bar and texts take their
    // default colors and typography from it.
    WordPlayChildTheme {
        // The Box applies its gradient background before the Scaffold padding, so the gradient
        // also fills the area behind the transparent top bar while the content stays below the
        // bar.
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("请选择班级", fontWeight = FontWeight.Bold) },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            // The back button and both action buttons use text glyphs sized with
                            // sp rather than icon resources.
                            Text("←", style = TextStyle(fontSize = 30.sp))
                        }
                    },
                    actions = {
                        IconButton(onClick = onOpenSettings) {
                            Text("⚙️", fontSize = 24.sp)
                        }
                        IconButton(onClick = onLogout) {
                            Text("🚪", fontSize = 24.sp)
                        }
                    },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor = Color.Transparent
                    )
                )
            }
        ) { padding ->
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .background(
                        Brush.verticalGradient(
                            colors = listOf(
                                Color(0xFFE0F7FA),
                                Color(0xFFFFF8E1),
                                Color(0xFFF3E5F5)
                            )
                        )
                    )
                    .padding(padding)
            ) {
                // The data-class UiState is drawn by ClassSelectionContent: loader, error, then the
                // class cards.
                ClassSelectionContent(viewModel.uiState, onClassSelected, cardGradients, emojis)()
            }
        }
    }
}

/**
 * The caller's modifier is applied first, so any width or grid placement it sets comes before the
 * square aspect ratio is applied.
 */
@Composable
fun ClassCard(
    clazz: ClassDto,
    emoji: String,
    gradientColors: List<Color>,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here: clip comes before background and clickable, so both the
    // gradient and the press ripple follow the 24dp rounded corners. Because clickable comes
    // before padding, the whole tile, including its 16dp margin, responds to taps.
    Box(
        modifier = modifier
            .aspectRatio(1f)
            .clip(RoundedCornerShape(24.dp))
            .background(Brush.verticalGradient(gradientColors))
            .clickable(onClick = onClick)
            .padding(16.dp),
        contentAlignment = Alignment.BottomStart
    ) {
        // With BottomStart alignment the column sits in the lower-left corner, so short names
        // leave empty gradient space above the emoji.
        Column {
            Text(emoji, fontSize = 44.sp)
            Spacer(modifier = Modifier.height(8.dp))
            // A null name renders as an empty line instead of failing, and names longer than two
            // lines are cut off so the card keeps its square shape.
            Text(
                clazz.name.orEmpty(),
                color = Color.White,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 2
            )
        }
    }
}
