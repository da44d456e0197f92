/*
 * Shows the course picker for the journey screen by choosing one of three views from caller-owned
 * MutableState holders: a spinner while loading, a red error message, or the course grid. Loading
 * is checked first, so an error appears only once loading is false. In portrait a logo and heading
 * sit above the grid. The grid's column count comes from orientation and device posture, and
 * tapping a card passes that course's id to onClassSelected.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.wordplay.R
import com.example.wordplay.ui.theme.DevicePosture
import com.example.wordplay.ui.theme.isLandscape
import com.example.wordplay.ui.theme.rememberDevicePosture

/**
 * Reading each state's value during composition subscribes this function, so it recomposes
 * whenever the caller updates isLoading, error or classes.
 */
@Composable
internal fun JourneyClassSelectContent(
    isLoading: MutableState<Boolean>,
    error: MutableState<String?>,
    onClassSelected: (Long) -> Unit,
    classes: MutableState<List<JourneyClassItem>>,
    cardColors: List<List<Color>>
) {
    Box(modifier = Modifier.fillMaxSize()) {
        if (isLoading.value) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                CircularProgressIndicator()
                Spacer(modifier = Modifier.height(8.dp))
                Text(text = "Ładowanie kursów...")
            }
        } else {
            // Copying into a local val lets Kotlin smart-cast it to non-null, which the state's
            // value property itself does not allow.
            val error = error.value
            if (error != null) {
                Text(
                    text = error,
                    color = Color.Red,
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                val isLandscape = isLandscape()

                Column(
                    modifier = Modifier.fillMaxSize(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    // The header is skipped in landscape, which leaves the limited height for the
                    // grid.
                    if (!isLandscape) {
                        Icon(
                            painter = painterResource(R.drawable.wordplay_logo),
                            contentDescription = "WordPlay",
                            modifier = Modifier.size(80.dp),
                            tint = Color.Unspecified
                        )

                        Spacer(modifier = Modifier.height(8.dp))

                        Text(
                            text = "Wybierz kurs",
                            color = Color(0xFF5C6BC0),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.Bold
                        )

                        Text(
                            text = "Rozpocznij swoją przygodę!",
                            color = Color.Gray,
                            fontSize = 14.sp
                        )

                        Spacer(modifier = Modifier.height(16.dp))
                    }

                    val posture = rememberDevicePosture()
                    // Single column on narrow/landscape screens, two on medium, three on wide
                    val cols = when {
                        // Traced in order: any landscape posture except EXPANDED gives 1, so
                        // MEDIUM in landscape also gives 1. COMPACT_PORTRAIT gives 1, and MEDIUM
                        // in portrait gives 2. The later isLandscape branch is reached only by
                        // EXPANDED in landscape, giving 2. Everything else, such as EXPANDED in
                        // portrait, gives 3.
                        isLandscape && posture != DevicePosture.EXPANDED -> 1
                        posture == DevicePosture.COMPACT_PORTRAIT -> 1
                        posture == DevicePosture.MEDIUM -> 2
                        isLandscape -> 2
                        else -> 3
                    }

                    LazyVerticalGrid(
                        columns = GridCells.Fixed(cols),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // Creates one grid cell per course by index. JourneyClassItemContent
                        // returns a function that is invoked with the grid item scope and the
                        // index to draw that card, and the card's callback forwards only the
                        // course id.
                        items(classes.value.size) { index ->
                            JourneyClassItemContent(
                                items = classes.value,
                                cardColors = cardColors,
                                onClassSelected = { onClassSelected(it.id) }
                            )(this, index)
                        }
                    }
                }
            }
        }
    }
}
