/*
 * Renders the parent's screen for managing child accounts: a top bar, an add button, the child
 * list body and a set of modal dialogs. All of it reads one UI state from ParentChildrenViewModel
 * and sends every user action back through that view model's methods, so the composables here hold
 * no state of their own. Each dialog appears only while its own state field is set: showDialog,
 * deleteConfirmChild, resetConfirmChild, showResetCodeDialog or createdChild. Which dialog is open
 * therefore depends only on what the view model writes into that state. ChildRow, ChildEditDialog
 * and CreatedChildInfoDialog are stateless pieces that take values and callbacks.
 */
package com.example.wordplay.ui.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.ChildCreateResponse
import com.example.wordplay.network.ChildDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody

/**
 * Top-level screen. Back, settings and logout are passed to the caller's callbacks, while add,
 * edit, delete and reset actions go to the view model. The floating button starts the add flow
 * through openAddDialog.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ParentChildrenScreen(
    viewModel: ParentChildrenViewModel,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onOpenSettings: () -> Unit
) {
    // Delegated read of the view model's Compose State. Reading it here subscribes this
    // composable, so any new state object triggers recomposition and re-evaluates every dialog
    // condition below.
    val state by viewModel.uiState

    // The padding the Scaffold supplies is applied to the body so the list starts below the top
    // bar. The dialogs are declared in the same lambda, but AlertDialog draws in its own window,
    // so their place in the tree does not affect layout.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Moje dzieci") },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Powrót"
                        )
                    }
                },
                actions = {
                    IconButton(onClick = onOpenSettings) {
                        Icon(
                            imageVector = Icons.Filled.Settings,
                            contentDescription = "Ustawienia"
                        )
                    }
                    IconButton(onClick = onLogout) {
                        Icon(
                            imageVector = Icons.Filled.Logout,
                            contentDescription = "Wyloguj"
                        )
                    }
                }
            )
        },
        floatingActionButton = {
            FloatingActionButton(onClick = { viewModel.openAddDialog() }) {
                Text("+")
            }
        }
    ) { padding ->
        AdaptiveListScaffoldBody(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
            contentPadding = PaddingValues(16.dp),
            sidePanel = {
                Text(
                    text = "Lista dzieci",
                    style = MaterialTheme.typography.titleMedium
                )
            }
        ) {
            // The list body is built by ParentChildrenContent from the same state, keeping the rows
            // and the dialogs driven by one snapshot.
            ParentChildrenContent(viewModel.uiState, viewModel)
        }

        // Dialog dodawania / edycji
        if (state.showDialog) {
            // One dialog serves both adding and editing; only state.dialogTitle and the prefilled
            // fields differ. Each keystroke goes to the view model and comes back as new state, so
            // a field changes only if the view model stores the new value.
            ChildEditDialog(
                title = state.dialogTitle,
                displayName = state.displayName,
                username = state.username,
                dateOfBirth = state.dateOfBirth,
                onDisplayNameChange = { viewModel.onDisplayNameChange(it) },
                onUsernameChange = { viewModel.onUsernameChange(it) },
                onDateOfBirthChange = { viewModel.onDateOfBirthChange(it) },
                onDismiss = { viewModel.closeDialog() },
                onSave = { viewModel.saveChild() }
            )
        }

        // Dialog potwierdzenia usunięcia
        state.deleteConfirmChild?.let { child ->
            AlertDialog(
                onDismissRequest = { viewModel.cancelDelete() },
                confirmButton = {
                    TextButton(onClick = { viewModel.confirmDelete() }) {
                        // confirmDelete takes no argument. The child removed is whatever the view
                        // model stored when it set deleteConfirmChild, not the local `child` used
                        // for the message.
                        Text("Usuń")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { viewModel.cancelDelete() }) {
                        Text("Anuluj")
                    }
                },
                title = { Text("Usunąć dziecko?") },
                text = {
                    Text(
                        "Czy na pewno chcesz usunąć dziecko '${
                            child.displayName ?: "(bez nazwy)"
                        }'? Tej operacji nie da się cofnąć."
                    )
                }
            )
        }

        // Dialog potwierdzenia resetu hasła
        state.resetConfirmChild?.let { child ->
            AlertDialog(
                onDismissRequest = { viewModel.cancelResetPassword() },
                confirmButton = {
                    TextButton(onClick = { viewModel.confirmResetPassword() }) {
                        // As with delete, confirmResetPassword acts on the child the view model
                        // holds in resetConfirmChild. The dialog text only shows that child's
                        // name, with a placeholder when the name is null.
                        Text("Zresetuj")
                    }
                },
                dismissButton = {
                    TextButton(onClick = { viewModel.cancelResetPassword() }) {
                        Text("Anuluj")
                    }
                },
                title = { Text("Resetować hasło?") },
                text = {
                    Text(
                        "Czy na pewno chcesz zresetować hasło dziecka '${
                            child.displayName ?: "(bez nazwy)"
                        }'?\n\n" +
                                "Próba zalogowania hasłem z emaila zablokuje aktualne hasło dziecka."
                    )
                }
            )
        }

        // Dialog z kodem resetu hasła
        if (state.showResetCodeDialog) {
            // Shown while showResetCodeDialog is true. Both OK and dismissing outside the dialog
            // call closeResetCodeDialog without sending anything, so only the second button
            // submits the code.
            AlertDialog(
                onDismissRequest = { viewModel.closeResetCodeDialog() },
                confirmButton = {
                    TextButton(onClick = { viewModel.closeResetCodeDialog() }) {
                        Text("OK")
                    }
                },
                dismissButton = {
                    // The code was sent to the parent's e-mail; with it and a new password the
                    // view model confirms the reset.
                    TextButton(
                        onClick = {
                            state.resetCode.takeIf { it.isNotBlank() }?.let {
                                // A blank or whitespace-only code, such as "   ", makes takeIf
                                // return null, and the call is skipped. The new password is not
                                // checked here. sendResetConfirm receives no arguments, so it must
                                // read the code and password from its own state.
                                viewModel.sendResetConfirm()
                            }
                        }
                    ) {
                        Text("Ustaw nowe hasło")
                    }
                },
                title = { Text("Kod resetu hasła dziecka") },
                text = {
                    Column {
                        Text("Kod resetu hasła (ważny tymczasowo) został wysłany na e-mail rodzica.")
                        OutlinedTextField(
                            value = state.resetCode,
                            onValueChange = { viewModel.onResetCodeChange(it) },
                            label = { Text("Kod resetu") },
                            singleLine = true
                        )
                        // No visualTransformation is set, so the new password appears as typed,
                        // like the code field above.
                        OutlinedTextField(
                            value = state.resetNewPassword,
                            onValueChange = { viewModel.onResetNewPasswordChange(it) },
                            label = { Text("Nowe hasło") },
                            singleLine = true
                        )
                    }
                }
            )
        }

        // Popup z tymczasowym hasłem i loginem dziecka po dodaniu
        state.createdChild?.let { created ->
            CreatedChildInfoDialog(
                child = created,
                onDismiss = { viewModel.clearCreatedChildInfo() }
            )
        }
    }
}

/**
 * One list line for a child, with the name and login on the left and three actions on the right.
 * It holds no state. The edit, reset and delete lambdas are supplied by the caller, which decides
 * which child they refer to.
 */
@Composable
internal fun ChildRow(
    dto: ChildDto,
    onEdit: () -> Unit,
    onResetPassword: () -> Unit,
    onDelete: () -> Unit
) {
    // Null fields fall back to placeholders. A ChildDto with displayName = null and username =
    // null shows "(bez nazwy)" and "Login: _".
    val displayName = dto.displayName ?: "(bez nazwy)"
    val username = dto.username ?: "_"

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 8.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) gives the text column all the width left after the action buttons are
        // measured. A long name then wraps inside that column instead of pushing the buttons off
        // the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = displayName,
                style = MaterialTheme.typography.titleMedium
            )
            Text(
                text = "Login: $username",
                style = MaterialTheme.typography.bodySmall
            )
        }

        // The inner Row keeps the three actions together, 4.dp apart. SpaceBetween on the outer
        // Row pins the group to the end.
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = onEdit) {
                Icon(
                    imageVector = Icons.Filled.Edit,
                    contentDescription = "Edytuj profil"
                )
            }

            // This button only invokes onResetPassword. Any confirmation step comes from the state
            // the caller sets in response.
            IconButton(onClick = onResetPassword) {
                Icon(
                    imageVector = Icons.Filled.ContentCopy,
                    contentDescription = "Reset hasła"
                )
            }

            TextButton(onClick = onDelete) {
                Text("Usuń")
            }
        }
    }
}

/**
 * A stateless form dialog. It shows the values it is given and reports edits through the change
 * callbacks. Save and Anuluj map straight to onSave and onDismiss, and tapping outside also calls
 * onDismiss.
 */
@Composable
private fun ChildEditDialog(
    title: String,
    displayName: String,
    username: String,
    dateOfBirth: String,
    onDisplayNameChange: (String) -> Unit,
    onUsernameChange: (String) -> Unit,
    onDateOfBirthChange: (String) -> Unit,
    onDismiss: () -> Unit,
    onSave: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onSave) {
                Text("Zapisz")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss) {
                Text("Anuluj")
            }
        },
        title = { Text(title) },
        text = {
            Column {
                // The display-name field is not singleLine, so it can grow to several lines. The
                // login field below is forced to a single line.
                OutlinedTextField(
                    value = displayName,
                    onValueChange = onDisplayNameChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Nazwa wyświetlana") }
                )
                Spacer(modifier = Modifier.height(8.dp))
                OutlinedTextField(
                    value = username,
                    onValueChange = onUsernameChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Login dziecka") },
                    singleLine = true
                )
                Spacer(modifier = Modifier.height(8.dp))
                // The date of birth is plain free text. No format check or date picker is applied
                // here, so any string the view model accepts is passed through.
                OutlinedTextField(
                    value = dateOfBirth,
                    onValueChange = onDateOfBirthChange,
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Data urodzenia (opcjonalnie)") }
                )
            }
        }
    )
}

/**
 * Shown after a child is created, with the name, login and temporary password from the
 * ChildCreateResponse. Both the OK button and tapping outside call onDismiss. The dialog stays on
 * screen as long as the caller keeps passing a non-null createdChild.
 */
@Composable
private fun CreatedChildInfoDialog(
    child: ChildCreateResponse,
    onDismiss: () -> Unit
) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onDismiss) {
                Text("OK")
            }
        },
        title = { Text("Nowe dziecko utworzone") },
        text = {
            Column {
                // The placeholders differ from ChildRow: a missing name here reads "(brak nazwy)",
                // while a missing login again shows "_".
                Text("Nazwa: ${child.displayName ?: "(brak nazwy)"}")
                Text("Login: ${child.username ?: "_"}")
                Spacer(modifier = Modifier.height(8.dp))
                // The temporary password is placed on its own line after the label, so it can be
                // read and copied out separately. It is interpolated as-is, with no fallback like
                // the name and login get.
                Text(
                    text = "Tymczasowe hasło:\n${child.tempPassword}",
                    style = MaterialTheme.typography.bodyMedium
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Przekaż dziecku login i hasło.\nHasło można później zmienić przez reset (link na e-mail rodzica).",
                    style = MaterialTheme.typography.bodySmall
                )
            }
        }
    )
}
