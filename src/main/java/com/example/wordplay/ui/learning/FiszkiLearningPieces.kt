/*
 * Provides two pieces of the flashcard learning screen: its top bar and a container that shows
 * loading and error states in place of content. The bar's title comes from the current
 * LearningStep, and its icons are the emoji Text composables BackIcon, SettingsIcon and
 * LogoutIcon. LoadingStateContainer draws either the caller's content or a centered status column
 * with a spinner or an error and a retry button.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Top bar of FiszkiLearningScreen: the title of the current step, back, settings and logout. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FiszkiLearningTopBar(
    step: LearningStep,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // Back takes the navigation slot; the settings action comes before logout at the end of the
    // bar.
    TopAppBar(
        title = { Text(step.title, fontWeight = FontWeight.Bold) },
        navigationIcon = { IconButton(onClick = onBack) { BackIcon() } },
        actions = {
            IconButton(onClick = onOpenSettings) { SettingsIcon() }
            IconButton(onClick = onLogout) { LogoutIcon() }
        }
    )
}

/**
 * Shows the loader or the error (with a retry button) under an icon, a title and a subtitle;
 * with neither it shows [content].
 */
@Composable
fun LoadingStateContainer(
    modifier: Modifier = Modifier,
    isLoading: Boolean,
    errorMessage: String?,
    onRetry: () -> Unit,
    icon: String,
    title: String,
    subtitle: String,
    content: @Composable () -> Unit
) {
    // Content appears only when loading has finished and there is no error; the early return keeps
    // the status column out of the composition.
    if (!isLoading && errorMessage == null) {
        content()
        return
    }
    // The modifier applies only to this status column, never to the content.
    Column(
        modifier = modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(icon, style = MaterialTheme.typography.displaySmall)
        Spacer(Modifier.height(8.dp))
        Text(title, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Text(subtitle, style = MaterialTheme.typography.bodyMedium, textAlign = TextAlign.Center)
        Spacer(Modifier.height(16.dp))
        // Loading takes precedence over an error: if both are set, only the spinner shows and no
        // retry button is offered.
        if (isLoading) {
            CircularProgressIndicator()
        } else {
            // This branch is reached only with a non-null message, so orEmpty() only satisfies the
            // nullable type.
            Text(errorMessage.orEmpty(), color = MaterialTheme.colorScheme.error, textAlign = TextAlign.Center)
            Spacer(Modifier.height(8.dp))
            // Retry only calls onRetry; the caller must set loading or clear the error for this
            // view to change.
            Button(onClick = onRetry) { Text("Spróbuj ponownie") }
        }
    }
}
