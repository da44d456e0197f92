package com.example.wordplay.ui.stats

import androidx.compose.foundation.background
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape

/** Fills the shape with a linear gradient of the given colors. */
fun Modifier.gradientSurface(colors: List<Color>, shape: Shape): Modifier =
    background(Brush.linearGradient(colors), shape)
