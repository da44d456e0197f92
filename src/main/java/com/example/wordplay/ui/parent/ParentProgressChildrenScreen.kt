/*
 * Shows a parent the list of linked child accounts and lets them open one child's progress. The
 * view model's uiState drives three mutually exclusive views: a spinner while loading, an
 * empty-list message, or a grid of cards. The grid's column count comes from orientation and
 * device posture. Back, settings, logout and child selection are only forwarded to the caller's
 * callbacks, so navigation happens outside this screen.
 */
package com.example.wordplay.ui.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

/**
 * Stateless apart from the view model, so the caller owns both the view model and all navigation.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ParentProgressChildrenScreen(
    viewModel: ParentChildrenViewModel,             // VM listy dzieci (stan UI)
    onBack: () -> Unit,                             // wstecz
    onLogout: () -> Unit,                           // wylogowanie
    onOpenSettings: () -> Unit,                     // wejście do ustawień
    onChildSelected: (Long, String?) -> Unit        // dzieckoId + nazwa → przejście do szczegółów
) {
    // Read through a delegate inside composition, so the screen recomposes whenever the view model
    // publishes a new state.
    val state by viewModel.uiState                  // stan UI (isLoading, children)

    // Wraps the whole Scaffold, so the top bar and the MaterialTheme.typography styles read by the
    // cards come from the adult theme.
    WordPlayAdultTheme {
        Scaffold(
            topBar = {
                TopAppBar(
                    title = { Text("Postępy dzieci") },
                    navigationIcon = {
                        IconButton(onClick = onBack) {
                            // Content descriptions are the labels screen readers announce for
                            // these icon-only buttons.
                            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Wstecz")
                        }
                    },
                    actions = {
                        IconButton(onClick = onOpenSettings) {
                            Icon(Icons.Filled.Settings, contentDescription = "Ustawienia")
                        }
                        IconButton(onClick = onLogout) {
                            Icon(Icons.AutoMirrored.Filled.ExitToApp, contentDescription = "Wyloguj")
                        }
                    }
                )
            }
        ) { innerPadding ->
            AdaptiveListScaffoldBody(
                Modifier.fillMaxSize().padding(innerPadding),
                PaddingValues(16.dp),
                sidePanel = { ParentProgressChildrenBrandingPanel() }
            ) {
                // Fills the body so that Alignment.Center on the spinner or message centres it in
                // the whole content area, not at the top.
                Box(
                    modifier = Modifier.fillMaxSize(),
                ) {
                    // Loading is checked first, so the spinner replaces the list even if children
                    // are already present; the empty message appears only once loading has
                    // finished.
                    if (state.isLoading) {
                        CircularProgressIndicator(
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } else if (state.children.isEmpty()) {
                        Text(
                            "Brak powiązanych kont dzieci.",
                            color = Color(0xFF757575),
                            modifier = Modifier.align(Alignment.Center)
                        )
                    } else {
                        // Orientation and posture are read only when there is something to lay
                        // out.
                        val landscape = isLandscape()
                        val posture = rememberDevicePosture()
                        // Liczba kolumn zależna od orientacji i rozmiaru ekranu
                        val gridColumns =
                            when {
                                // Branch order matters. COMPACT_PORTRAIT always gets 1 column, and
                                // any non-EXPANDED landscape also gets 1 (MEDIUM in landscape
                                // gives 1). MEDIUM in portrait gives 2, EXPANDED in landscape
                                // skips the second branch and gives 2, and EXPANDED in portrait
                                // falls through to 3.
                                posture == DevicePosture.COMPACT_PORTRAIT -> 1
                                landscape && posture != DevicePosture.EXPANDED -> 1
                                posture == DevicePosture.MEDIUM || landscape -> 2
                                else -> 3
                            }
                        // Fixed columns, so every row holds exactly gridColumns cards; 10 dp gaps
                        // separate them in both directions.
                        LazyVerticalGrid(
                            columns = GridCells.Fixed(gridColumns),
                            verticalArrangement = Arrangement.spacedBy(10.dp),
                            horizontalArrangement = Arrangement.spacedBy(10.dp),
                        ) {
                            // The click passes the same "(bez nazwy)" fallback as the title, so
                            // the callback's name argument is never null from this screen.
                            items(state.children) { dto ->
                                ElevatedCard(
                                    onClick = {
                                        onChildSelected(dto.childUserId, dto.displayName ?: "(bez nazwy)")
                                    },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .then(
                                            if (gridColumns > 1) Modifier.fillMaxHeight() else Modifier
                                        ),
                                    shape = RoundedCornerShape(12.dp)
                                ) {
                                    // With more than one column, the card and this column take
                                    // fillMaxHeight and the content is centred vertically in it.
                                    // In the single-column list neither stretches, so each card
                                    // wraps its text.
                                    Column(
                                        modifier = Modifier
                                            .then(
                                                if (gridColumns > 1) Modifier.fillMaxHeight() else Modifier
                                            )
                                            .padding(16.dp),
                                        verticalArrangement = Arrangement.Center,
                                        horizontalAlignment = Alignment.Start
                                    ) {

                                        Text(
                                            text = dto.displayName ?: "(bez nazwy)",
                                            fontWeight = FontWeight.Medium,
                                            style = MaterialTheme.typography.titleMedium
                                        )
                                        Spacer(Modifier.height(4.dp))
                                        // A missing username is shown as "_" rather than hiding
                                        // the line, so every card keeps the same layout.
                                        Text(
                                            text = "Login: ${dto.username ?: "_"}",
                                            color = Color(0xFF757575),
                                            style = MaterialTheme.typography.bodySmall
                                        )

                                        // Follows the login line directly with no spacer, unlike
                                        // the 4 dp gap under the name.
                                        Text(
                                            text = "Dotknij, aby zobaczyć postępy →",
                                            color = Color(0xFF1565C0),
                                            style = MaterialTheme.typography.bodySmall
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
