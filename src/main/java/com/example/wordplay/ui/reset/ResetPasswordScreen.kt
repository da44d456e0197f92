/*
 * Draws a two-step password-reset form from a view model's observed UI state and sends every user
 * action back to that view model. The first step takes an e-mail or phone number and a delivery
 * channel, then asks for a code. The second step takes that code and a new password, then confirms
 * the reset. Any error message is shown under whichever step is active. When the state reports
 * completion, the screen calls its finish callback once.
 */
package com.example.wordplay.ui.reset

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.theme.AdaptiveHeaderContentLayout
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import com.example.wordplay.ui.theme.formMaxWidthFraction
import com.example.wordplay.ui.theme.isLandscape

@Composable
fun ResetPasswordScreen(
    viewModel: ResetPasswordViewModel,
    onFinished: () -> Unit,
    onBackToLogin: () -> Unit
) {
    // collectAsState() without an initial value needs a StateFlow, so the current value shows at
    // once, and each new emission recomposes this screen and both step composables.
    val state by viewModel.uiState.collectAsState()
    val isLandscape = isLandscape()

    // ── automatyczna nawigacja po udanej zmianie hasła ────────────
    if (state.done) {
        // Keyed on Unit, the effect runs once when it enters composition, so later recompositions
        // with done still true do not call onFinished again. If done goes false and then true
        // again, the effect leaves and re-enters composition and fires again.
        LaunchedEffect(Unit) {
            onFinished()
        }
    }

    WordPlayAdultTheme {
        // Only the content slot differs by orientation: in landscape the form fills the width it
        // is given, and in portrait it is capped at the fraction from formMaxWidthFraction().
        AdaptiveHeaderContentLayout(
            contentPadding = PaddingValues(24.dp),
            header = {
                Text(
                    "WordPlay",
                    style = MaterialTheme.typography.headlineMedium,
                    fontFamily = FontFamily.Cursive,
                    color = MaterialTheme.colorScheme.surface
                )
            },
            content = {
                val formModifier = if (isLandscape) Modifier.fillMaxWidth()
                else Modifier.fillMaxWidth(formMaxWidthFraction())
                Column(
                    modifier = formModifier,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        Column(modifier = Modifier.padding(20.dp), horizontalAlignment = Alignment.Start) {
                            // Only steps 1 and 2 have content here. Any other step value leaves
                            // the card holding just the error text, if there is one.
                            when (state.step) {
                                1 -> ResetStep1(state, viewModel)
                                2 -> ResetStep2(state, viewModel)
                            }
                            // The error sits under the fields of whichever step is active, so one
                            // error string serves both steps.
                            if (state.error != null) {
                                Spacer(Modifier.height(8.dp))
                                // state is a delegated property, so state.error is not smart-cast
                                // after the check above; the ?: "" only satisfies the type check.
                                Text(state.error ?: "", color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    // This only calls the navigation callback. Nothing here clears the view
                    // model's step, fields or error.
                    TextButton(onClick = onBackToLogin) {
                        Text("Wróć do logowania")
                    }
                }
            }
        )
    }
}

// ── Step 1 — wpisz email/telefon + wybierz kanał ──────────────────
@Composable
private fun ResetStep1(
    state: ResetPasswordUiState,
    viewModel: ResetPasswordViewModel
) {
    // remember(viewModel) keeps the same function reference across recompositions. It is rebuilt
    // only when a different view model instance is passed in.
    OutlinedTextField(
        value = state.emailOrMobile,
        onValueChange = remember(viewModel) { viewModel::onEmailOrMobileChange },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("E-mail lub numer telefonu") },
        shape = RoundedCornerShape(12.dp),
        singleLine = true
    )

    Spacer(Modifier.height(12.dp))
    Text("Kanał dostarczenia kodu:", style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(8.dp))

    Row(verticalAlignment = Alignment.Top) {
        // Selection compares against the literal strings "EMAIL" and "SMS". If channel holds any
        // other value, for example a different case, neither chip shows as selected.
        FilterChip(
            selected = (state.channel == "EMAIL"),
            onClick = remember(viewModel) { { viewModel.onChannelChange("EMAIL") } },
            label = { Text("E-mail") }
        )
        Spacer(Modifier.width(8.dp))
        FilterChip(
            selected = (state.channel == "SMS"),
            onClick = remember(viewModel) { { viewModel.onChannelChange("SMS") } },
            label = { Text("SMS") }
        )
    }

    Spacer(Modifier.height(20.dp))

    // While isLoading is true the button is disabled, so taps during a pending request do nothing.
    // The same flag swaps the label for a spinner below.
    Button(
        onClick = remember(viewModel) { { viewModel.sendResetRequest() } },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = !state.isLoading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF1565C0))
    ) {
        // The 20dp spinner fits inside the fixed 48dp height, so the button does not change size
        // when loading starts or ends.
        if (state.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            Text("Wyślij kod", fontWeight = FontWeight.Medium)
        }
    }
}

// ── Step 2 — wpisz token + nowe hasło ─────────────────────────────
@Composable
private fun ResetStep2(
    state: ResetPasswordUiState,
    viewModel: ResetPasswordViewModel
) {
    // This step has no control to resend the code or return to step 1. Only the view model can
    // change the step.
    Text(
        text = "Wpisz otrzymany kod oraz nowe hasło.",
        style = MaterialTheme.typography.bodyMedium
    )

    Spacer(Modifier.height(16.dp))

    OutlinedTextField(
        value = state.token,
        onValueChange = remember(viewModel) { viewModel::onTokenChange },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Kod weryfikacyjny") },
        shape = RoundedCornerShape(12.dp),
        singleLine = true
    )

    Spacer(Modifier.height(12.dp))

    // PasswordVisualTransformation only masks what is drawn. state.newPassword and the value
    // passed to onNewPasswordChange stay plain text.
    OutlinedTextField(
        value = state.newPassword,
        onValueChange = remember(viewModel) { viewModel::onNewPasswordChange },
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Nowe hasło (min. 8 znaków)") },
        visualTransformation = PasswordVisualTransformation(),
        shape = RoundedCornerShape(12.dp),
        singleLine = true
    )

    Spacer(Modifier.height(20.dp))

    // This button shares isLoading with step 1's button, so it is disabled whenever any request
    // tracked by that flag is pending.
    Button(
        onClick = remember(viewModel) { { viewModel.confirmReset() } },
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp),
        enabled = !state.isLoading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = Color(0xFF1565C0))
    ) {
        if (state.isLoading) {
            CircularProgressIndicator(
                modifier = Modifier.size(20.dp),
                color = Color.White,
                strokeWidth = 2.dp
            )
        } else {
            // The label comes back as soon as isLoading turns false, whether the request succeeded
            // or set an error.
            Text("Zmień hasło", fontWeight = FontWeight.Medium)
        }
    }
}
