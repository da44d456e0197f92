/*
 * Builds the child-facing games screen. It first picks a grid column count from device posture and
 * orientation, then wraps everything in the child theme and a Scaffold whose top bar gets the
 * back, settings and logout callbacks. The view model's uiState and the column count go to the
 * content composable together with the Scaffold padding. GameCard draws one game as a clickable
 * card: the game's icon is fetched from a URL built from its id, with the title and description
 * centred beneath it.
 */
package com.example.wordplay.ui.games

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import coil.compose.AsyncImage

import com.example.wordplay.network.ApiHolder
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.WordPlayChildTheme
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

@Composable
fun ChildGamesScreen(
    viewModel: ChildGamesViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onGameSelected: (GameItem) -> Unit,
    onOpenSettings: () -> Unit
) {
    val state = viewModel.uiState
    val posture = rememberDevicePosture()

    val landscape = isLandscape()

    // Branch order matters. Any landscape posture other than EXPANDED stops at the first branch,
    // so landscape MEDIUM gives 1, not 2. As a result, the MEDIUM branch only applies in portrait
    // (2 columns), and the plain landscape branch is reached only by landscape EXPANDED (2).
    // Portrait EXPANDED falls through to 3, and COMPACT_PORTRAIT gives 1.
    val cols = when {
        landscape && posture != DevicePosture.EXPANDED -> 1
        posture == DevicePosture.COMPACT_PORTRAIT -> 1
        posture == DevicePosture.MEDIUM -> 2
        landscape -> 2
        else -> 3
    }

    WordPlayChildTheme {
        Scaffold(
            topBar = {
                ChildGamesTopBar(onBack = onBack, onOpenSettings = onOpenSettings, onLogout = onLogout)
            }
        ) { padding ->
            ChildGamesContent(
                state = state,
                cols = cols,
                onGameSelected = onGameSelected,
                padding = padding
            )
        }
    }
}

@Composable
fun GameCard(
    game: GameItem,
    onClick: () -> Unit,
    isGrid: Boolean = false,
    modifier: Modifier = Modifier
) {
    // The icon path is relative and keyed by the game id, and ApiHolder turns it into a full
    // address. The icon therefore always comes from the server rather than from any field on
    // GameItem.
    val iconUrl = ApiHolder.fullUrl("api/games/${game.id}/icon")

    // Grid cards use a shorter image
    val imageHeight = if (isGrid) 180.dp else 220.dp

    // The outer shadow is drawn with the same 20dp corner shape as the card, so its outline
    // follows the rounded corners.
    Card(
        modifier = modifier
            .fillMaxWidth()
            .shadow(6.dp, RoundedCornerShape(20.dp))
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 4.dp
        )
    ) {
        // Only in grid mode does the column stretch to the height it is given. This lets cards
        // sharing a row fill the same height.
        Column(
            modifier = if (isGrid) Modifier.fillMaxHeight() else Modifier
        ) {
            // Image container with fixed/controlled height
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(imageHeight)
                    .clip(RoundedCornerShape(topStart = 20.dp, topEnd = 20.dp))
                    .background(Color(0xFFF3F0FF)),
                contentAlignment = Alignment.Center
            ) {
                // ContentScale.Fit keeps the whole icon visible inside the fixed-height box. Any
                // leftover space shows the light background, which is clipped to the card's
                // rounded top corners.
                AsyncImage(
                    model = iconUrl,
                    contentDescription = game.title,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Fit
                )
            }

            // Text content
            Column(
                modifier = Modifier.padding(12.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = game.title,
                    style = MaterialTheme.typography.titleLarge,
                    fontWeight = FontWeight.Bold,
                    color = Color(0xFF6C63FF),
                    fontSize = if (isGrid) 17.sp else 20.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center
                )

                Spacer(Modifier.height(6.dp))

                // Setting minLines and maxLines both to 8 makes every description reserve exactly
                // eight lines. A one-line description still takes eight lines of height, and a
                // longer one is cut off with an ellipsis, so cards stay the same size whatever
                // their text length.
                Text(
                    text = game.description,
                    style = MaterialTheme.typography.bodyMedium,
                    color = Color(0xFF616161),
                    fontSize = if (isGrid) 13.sp else 14.sp,
                    modifier = Modifier.fillMaxWidth(),
                    textAlign = TextAlign.Center,
                    maxLines = 8,
                    minLines = 8,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
    }
}
