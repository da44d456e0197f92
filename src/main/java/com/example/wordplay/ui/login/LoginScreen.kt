/*
 * Renders the login form and reports a successful login. It collects LoginViewModel's uiState,
 * sends field edits and the submit tap back to the view model, and shows the state's loading and
 * error values. Once the state carries a LoginResponse, an effect keyed on it passes that response
 * to onLoginSuccess. AdaptiveHeaderContentLayout places a cursive header above a card with the
 * fields and the button, followed by links to registration and password reset.
 */
package com.example.wordplay.ui.login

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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.LoginResponse
import com.example.wordplay.ui.theme.AdaptiveHeaderContentLayout
import com.example.wordplay.ui.theme.WordPlayAdultTheme
import com.example.wordplay.ui.theme.formMaxWidthFraction
import com.example.wordplay.ui.theme.isLandscape

@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    onLoginSuccess: (LoginResponse) -> Unit,
    onRegisterClick: () -> Unit,
    onResetClick: () -> Unit
) {
    // collectAsState recomposes the screen for each new LoginUiState, and the delegate reads the
    // current one.
    val state by viewModel.uiState.collectAsState()
    // In landscape the form takes the full width given to it; otherwise it is limited to
    // formMaxWidthFraction().
    val isLandscape = isLandscape()

    // Hands the accepted login to the caller once; the caller picks the home screen.
    state.response?.let { response ->
        LaunchedEffect(response) { onLoginSuccess(response) }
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
                Column(modifier = formModifier, horizontalAlignment = Alignment.CenterHorizontally) {
                    // Fields, button and error share one card, so an error appears directly under
                    // the button.
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        shape = RoundedCornerShape(16.dp),
                        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
                    ) {
                        Column(modifier = Modifier.padding(20.dp)) {
                            // Each edit also clears the error in the view model, so a message
                            // disappears as soon as the user types.
                            OutlinedTextField(
                                value = state.username,
                                onValueChange = viewModel::onUsernameChange,
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Login") },
                                shape = RoundedCornerShape(12.dp),
                                singleLine = true
                            )
                            Spacer(Modifier.height(12.dp))
                            // Masking changes only how the text is displayed; state.password holds
                            // the plain text.
                            OutlinedTextField(
                                value = state.password,
                                onValueChange = viewModel::onPasswordChange,
                                modifier = Modifier.fillMaxWidth(),
                                label = { Text("Hasło") },
                                visualTransformation = PasswordVisualTransformation(),
                                shape = RoundedCornerShape(12.dp),
                                singleLine = true
                            )
                            Spacer(Modifier.height(20.dp))
                            // Disabled while a request runs, so a second tap cannot start a
                            // parallel login; blank fields are rejected inside login(), not by
                            // disabling the button.
                            Button(
                                onClick = { viewModel.login() },
                                modifier = Modifier.fillMaxWidth().height(48.dp),
                                enabled = !state.isLoading,
                                shape = RoundedCornerShape(12.dp),
                                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF1565C0))
                            ) {
                                // While loading, a small white spinner replaces the label inside
                                // the same 48 dp button.
                                if (state.isLoading) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(20.dp),
                                        color = Color.White,
                                        strokeWidth = 2.dp
                                    )
                                } else {
                                    Text("Zaloguj", fontWeight = FontWeight.Medium)
                                }
                            }
                            // Spacer and text are added only when an error is set, so a form
                            // without an error has no trailing gap.
                            state.error?.let {
                                Spacer(Modifier.height(8.dp))
                                Text(it, color = MaterialTheme.colorScheme.error)
                            }
                        }
                    }

                    Spacer(Modifier.height(16.dp))

                    // These links sit outside the card and stay active while a login is running.
                    TextButton(onClick = onRegisterClick) { Text("Załóż konto") }
                    TextButton(onClick = onResetClick) { Text("Nie pamiętasz hasła?") }
                }
            }
        )
    }
}
