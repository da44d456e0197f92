/*
 * Loads the classes once and lets the user pick one to run the journey in. A LaunchedEffect fills
 * three remembered states (a loading flag, an error text and the class list) through WordPlayApi.
 * A Scaffold with back, settings and logout actions then passes those states and the gradient list
 * to JourneyClassSelectContent. JourneyClassCardContent draws the face of one class card.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.network.WordPlayApi

/** Gradient pairs for the class cards, picked by class id. */
private val journeyCardColors = listOf(
    listOf(Color(0xFF5C6BC0), Color(0xFF7986CB)),
    listOf(Color(0xFF26A69A), Color(0xFF4DB6AC)),
    listOf(Color(0xFFFF7043), Color(0xFFFF8A65)),
    listOf(Color(0xFFAB47BC), Color(0xFFBA68C8))
)

/** The classes the journey can run in (the caller's classes); a tap passes the class id on. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JourneyClassSelectScreen(
    api: WordPlayApi,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onClassSelected: (Long) -> Unit,
    onOpenSettings: () -> Unit
) {
    // These states live only while the screen stays in composition; if it leaves and comes back,
    // they start over and the request runs again.
    val isLoading = remember { mutableStateOf(true) }
    val error = remember { mutableStateOf<String?>(null) }
    val classes = remember { mutableStateOf<List<JourneyClassItem>>(emptyList()) }

    // Keyed on Unit, the request runs once each time the screen enters composition and is not
    // repeated on recomposition.
    LaunchedEffect(Unit) {
        try {
            val response = api.getClasses()
            if (response.isSuccessful) {
                // Classes without an id are dropped, because selection passes a Long; a null name
                // becomes an empty string, the description stays nullable, and a null body gives
                // an empty list.
                classes.value = response.body().orEmpty().mapNotNull { c ->
                    c.id?.let { JourneyClassItem(it, c.name ?: "", c.description) }
                }
            } else {
                // On a non-2xx reply the list stays empty and the message carries the HTTP code,
                // so a 500 shows "Błąd serwera: 500".
                error.value = "Błąd serwera: ${response.code()}"
            }
        } catch (e: Exception) {
            error.value = "Błąd połączenia: ${e.localizedMessage}"
        }
        // The success, server-error and exception paths all reach this line, so loading ends once
        // the call has returned or thrown.
        isLoading.value = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Podróż WordPlay") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz") }
                },
                actions = {
                    IconButton(onClick = onOpenSettings) { Icon(Icons.Filled.Settings, "Postać") }
                    IconButton(onClick = onLogout) { Icon(Icons.AutoMirrored.Filled.Logout, "Wyloguj") }
                }
            )
        }
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // The MutableState holders themselves are passed rather than their values, so their
            // values are read inside the content.
            JourneyClassSelectContent(isLoading, error, onClassSelected, classes, journeyCardColors)
        }
    }
}

/** A class card's face: its name and description on the card's gradient. */
@Composable
fun JourneyClassCardContent(gradientColors: List<Color>, classItem: JourneyClassItem) {
    // Background comes before padding, so the left-to-right gradient fills the whole card,
    // including the 12 dp inset.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Brush.horizontalGradient(gradientColors))
            .padding(12.dp)
    ) {
        // Name is limited to one line; the description below is limited to two, and a null
        // description adds nothing.
        Text(classItem.name, color = Color.White, fontSize = 18.sp, fontWeight = FontWeight.Bold, maxLines = 1)
        classItem.description?.let { Text(it, color = Color.White.copy(alpha = 0.85f), fontSize = 13.sp, maxLines = 2) }
    }
}
