/*
 * Renders registration as a form whose fields depend on the view model's step. With step 1 it
 * edits e-mail, login, full name and password, and its button calls sendRegisterRequest. Any other
 * step shows the verification code field, and its button calls confirmRegister. Once the state
 * reports done, an effect calls onDone. RegisterField and RegisterButton give every field and
 * button the same look and spacing.
 */
package com.example.wordplay.ui.register

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.wordplay.ui.theme.AdaptiveHeaderContentLayout
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import com.example.wordplay.ui.theme.formMaxWidthFraction
import com.example.wordplay.ui.theme.isLandscape

/**
 * Two steps like the password reset: step 1 sends the account data, step 2 confirms it with the
 * code the user received.
 */
@Composable
fun RegisterScreen(
    viewModel: RegisterViewModel,
    onDone: () -> Unit,
    onBackToLogin: () -> Unit
) {
    // Every change to the view model's state, including the step, recomposes the screen through
    // this delegate.
    val state by viewModel.uiState.collectAsState()
    val isLandscape = isLandscape()

    // LaunchedEffect(Unit) runs onDone once when done becomes true and does not run it again on
    // recomposition while done stays true.
    if (state.done) {
        LaunchedEffect(Unit) { onDone() }
    }

    WordPlayAdultTheme {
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
                Column(modifier = formModifier) {
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        Column(modifier = Modifier.padding(20.dp)) {
                            // Only the value 1 shows the account fields; any other step value
                            // shows the confirmation part.
                            if (state.step == 1) {
                                RegisterField(state.email, viewModel::onEmailChange, "E-mail")
                                RegisterField(state.username, viewModel::onUsernameChange, "Login")
                                RegisterField(state.fullName, viewModel::onFullNameChange, "Imię i nazwisko")
                                RegisterField(state.password, viewModel::onPasswordChange, "Hasło", secret = true)
                                // The screen only calls the view model; moving to the next step
                                // depends on the view model changing state.step.
                                RegisterButton("Wyślij kod", state.isLoading) { viewModel.sendRegisterRequest() }
                            } else {
                                // The e-mail entered in the first step is still in state and is
                                // shown here so the user knows where the code went.
                                Text("Wpisz kod wysłany na ${state.email}.", style = MaterialTheme.typography.bodyMedium)
                                Spacer(Modifier.height(12.dp))
                                RegisterField(state.token, viewModel::onTokenChange, "Kod weryfikacyjny")
                                RegisterButton("Potwierdź rejestrację", state.isLoading) { viewModel.confirmRegister() }
                            }
                            // The error shows under whichever step is active.
                            state.error?.let {
                                Spacer(Modifier.height(8.dp))
                                Text(it, color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }
                    Spacer(Modifier.height(16.dp))
                    // Going back to login does not reset the view model's state.
                    TextButton(onClick = onBackToLogin) { Text("Wróć do logowania") }
                }
            }
        )
    }
}

/**
 * Each field brings its own 12 dp spacer after it, so the last field is already separated from the
 * button.
 */
@Composable
private fun RegisterField(value: String, onChange: (String) -> Unit, label: String, secret: Boolean = false) {
    // secret only masks the display; the value passed to onChange is the plain text.
    OutlinedTextField(
        value = value,
        onValueChange = onChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text(label) },
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None,
        shape = RoundedCornerShape(12.dp),
        singleLine = true
    )
    Spacer(Modifier.height(12.dp))
}

@Composable
private fun RegisterButton(text: String, isLoading: Boolean, onClick: () -> Unit) {
    // Disabled while loading, so a second send or confirm cannot start until the request ends.
    Button(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        enabled = !isLoading,
        shape = RoundedCornerShape(12.dp),
        colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
    ) {
        // While loading, a white 20 dp spinner replaces the label and the button keeps its 48 dp
        // height.
        if (isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(20.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            Text(text, fontWeight = FontWeight.Medium)
        }
    }
}
