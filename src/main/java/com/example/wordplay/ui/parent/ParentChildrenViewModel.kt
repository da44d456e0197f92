/*
 * Backs a parent's screen for managing child accounts: it lists the children, creates and edits
 * them through one dialog, deletes them after a confirmation step and runs a two-stage password
 * reset. Every change goes through a single Compose state holder, replaced each time by a copy of
 * its current value, so the UI redraws from one immutable snapshot. Network calls run in
 * viewModelScope coroutines. Each one sets isLoading and clears errorMessage first, then either
 * applies the result or stores an error text built from the HTTP code or the exception message.
 * Delete and reset need an ask call to store the target child before the confirm call, which
 * otherwise returns without doing anything.
 */
package com.example.wordplay.ui.parent

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.ChildCreateRequest
import com.example.wordplay.network.ChildDto
import com.example.wordplay.network.PasswordResetConfirmRequest
import com.example.wordplay.network.WordPlayApi
import kotlinx.coroutines.launch

class ParentChildrenViewModel(
    private val api: WordPlayApi
) : ViewModel() {

    /**
     * The private setter fixes which MutableState object is exposed; the screen state itself
     * changes by writing .value with a copy of the previous ParentChildrenUiState.
     */
    var uiState: MutableState<ParentChildrenUiState> = mutableStateOf(ParentChildrenUiState())
        private set

    init {
        // Runs once per instance, so the list starts loading before the screen calls anything;
        // later refreshes come from the save and delete paths or an explicit call.
        loadChildren()
    }

    fun loadChildren() {
        viewModelScope.launch {
            // Clearing errorMessage here makes a message from an earlier failure disappear as soon
            // as a reload begins.
            uiState.value = uiState.value.copy(isLoading = true, errorMessage = null)

            try {
                val response = api.getChildren()
                if (response.isSuccessful) {
                    // A successful response with no body is shown as an empty list rather than
                    // keeping the previous list.
                    uiState.value = uiState.value.copy(isLoading = false, children = response.body() ?: emptyList())
                } else {
                    // On an HTTP error the old children list is left as it was; only the flag and
                    // the message change, e.g. a 403 gives a message ending in 403.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        errorMessage = "Błąd pobierania dzieci: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    // Dodawanie dziecka

    fun openAddDialog() {
        // Resets every form field and sets editingChildUserId to null, which later makes saveChild
        // take the create branch.
        uiState.value = uiState.value.copy(
            showDialog = true,
            dialogTitle = "Nowe konto dziecka",
            editingChildUserId = null,
            displayName = "",
            username = "",
            dateOfBirth = ""
        )
    }

    // Edycja danych istniejącego dziecka (imię / username)

    fun openEditDialog(child: ChildDto) {
        // Missing fields start empty, so saving without edits asks for a name and sends no
        // username instead of a placeholder. The date is cleared, so an edit always sends a null
        // dateOfBirth.
        uiState.value = uiState.value.copy(
            showDialog = true,
            dialogTitle = "Edytuj dane dziecka",
            editingChildUserId = child.childUserId,
            displayName = child.displayName.orEmpty(),
            username = child.username.orEmpty(),
            dateOfBirth = ""
        )
    }

    fun closeDialog() {
        // Only hides the dialog; the typed fields and editingChildUserId stay in the state until
        // one of the open methods overwrites them.
        uiState.value = uiState.value.copy(
            showDialog = false
        )
    }

    /**
     * Each field handler stores the raw text with no trimming or validation; checks happen only in
     * saveChild.
     */
    fun onDisplayNameChange(value: String) {
        uiState.value = uiState.value.copy(displayName = value)
    }

    fun onUsernameChange(value: String) {
        uiState.value = uiState.value.copy(username = value)
    }

    fun onDateOfBirthChange(value: String) {
        uiState.value = uiState.value.copy(dateOfBirth = value)
    }

    fun saveChild() {
        val current = uiState.value

        // Validation runs before any coroutine starts, so a blank or whitespace-only name sets the
        // message and sends nothing, leaving the dialog open and isLoading untouched.
        if (current.displayName.isBlank()) {
            uiState.value = current.copy(errorMessage = "Imię/nazwa dziecka jest wymagana.")
            return
        }

        // Only displayName is trimmed; a blank dateOfBirth or username becomes null, so a username
        // of "  " is sent as null while " ola " is sent with its spaces.
        val body = ChildCreateRequest(
            displayName = current.displayName.trim(),
            dateOfBirth = current.dateOfBirth.takeIf { it.isNotBlank() },
            username = current.username.takeIf { it.isNotBlank() }
        )

        viewModelScope.launch {
            // createdChild is cleared before each save, so a value from an earlier creation is not
            // shown again after an edit or a failure.
            uiState.value = uiState.value.copy(isLoading = true, errorMessage = null, createdChild = null)

            try {
                // The branch is chosen from the snapshot taken when saveChild was called, so the
                // request targets the child whose dialog was open at that moment.
                if (current.editingChildUserId == null) {
                    // Dodawanie nowego dziecka

                    val response = api.createChild(body)
                    if (response.isSuccessful) {
                        // body() may be null even on success; createdChild then stays null.
                        val created = response.body()

                        // Odśwież listę dzieci
                        loadChildren()

                        // loadChildren only launches its own coroutine and returns, so this update
                        // does not wait for the refreshed list. The dialog closes, and
                        // createdChild is kept until clearCreatedChildInfo.
                        uiState.value = uiState.value.copy(
                            isLoading = false,
                            showDialog = false,
                            createdChild = created
                        )
                    } else {
                        // On failure the dialog stays open with the entered data, so the user can
                        // retry the save.
                        uiState.value = uiState.value.copy(
                            isLoading = false,
                            errorMessage = "Błąd tworzenia konta dziecka: ${response.code()}"
                        )
                    }
                } else {
                    // Edycja istniejącego dziecka
                    val response = api.updateChild(current.editingChildUserId, body)

                    if (response.isSuccessful) {
                        loadChildren()

                        // Unlike creation, an edit stores nothing from the response; the refreshed
                        // list is the only place the change shows.
                        uiState.value = uiState.value.copy(
                            isLoading = false,
                            showDialog = false
                        )
                    } else {
                        uiState.value = uiState.value.copy(
                            isLoading = false,
                            errorMessage = "Błąd aktualizacji danych dziecka: ${response.code()}"
                        )
                    }
                }
            } catch (e: Exception) {
                // An exception thrown in either branch lands here and also keeps the dialog open.
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Błąd sieci przy zapisie: ${e.localizedMessage}"
                )
            }
        }
    }

    // Usuwanie dziecka

    fun askDeleteChild(child: ChildDto) {
        // Only records the target; nothing is sent until confirmDelete reads it back.
        uiState.value = uiState.value.copy(deleteConfirmChild = child)
    }

    fun cancelDelete() {
        uiState.value = uiState.value.copy(deleteConfirmChild = null)
    }

    fun confirmDelete() {
        // With no pending target, e.g. after cancelDelete, the call does nothing.
        val target = uiState.value.deleteConfirmChild ?: return

        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, errorMessage = null)

            try {
                // The id comes from the stored ChildDto rather than the current list, so it is the
                // child chosen in askDeleteChild even if the list has been reloaded since.
                val response = api.deleteChild(target.childUserId)
                if (response.isSuccessful) {
                    // odśwież listę dzieci
                    loadChildren()
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        deleteConfirmChild = null
                    )
                } else {
                    // The pending target is cleared in every outcome, so after a failed delete the
                    // user has to ask again.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        errorMessage = "Błąd usuwania: ${response.code()}",
                        deleteConfirmChild = null
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Błąd sieci przy usuwaniu: ${e.localizedMessage}",
                    deleteConfirmChild = null
                )
            }
        }
    }

    // Reset hasła dziecka

    fun askResetPassword(child: ChildDto) {
        uiState.value = uiState.value.copy(resetConfirmChild = child)
    }

    fun cancelResetPassword() {
        uiState.value = uiState.value.copy(resetConfirmChild = null)
    }

    fun confirmResetPassword() {
        // Same guard as confirmDelete: with no stored child, no request is sent.
        val target = uiState.value.resetConfirmChild ?: return

        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, errorMessage = null)

            try {
                val response = api.resetChildPassword(target.childUserId)
                if (response.isSuccessful) {
                    // Success moves straight to the code-entry dialog. Unlike openResetCodeDialog,
                    // this does not clear resetCode or resetNewPassword, so text left from an
                    // earlier attempt is still shown.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        resetConfirmChild = null,
                        showResetCodeDialog = true
                    )
                } else {
                    // Unlike deletion, failures here keep resetConfirmChild set, so the
                    // confirmation stays pending and can be confirmed again.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        errorMessage = "Błąd resetu hasła: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    fun sendResetConfirm() {
        val current = uiState.value
        viewModelScope.launch {
            // The request is built from the snapshot taken when the call was made, while every
            // update copies the live state, so changes made while the request runs, such as a
            // refreshed child list or new typing in the fields, are kept.
            uiState.value = uiState.value.copy(isLoading = true, errorMessage = null)
            try {
                // The token and password are sent exactly as typed, with no blank check or
                // trimming.
                val req = PasswordResetConfirmRequest(
                    token = current.resetCode,
                    newPassword = current.resetNewPassword
                )
                val res = api.confirmPasswordReset(req)
                if (res.isSuccessful) {
                    // sukces → zamknij dialog i wyczyść pola
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        showResetCodeDialog = false,
                        resetCode = "",
                        resetNewPassword = ""
                    )
                } else {
                    // On failure the dialog and both fields are kept, so the user can correct the
                    // code and send again.
                    uiState.value = uiState.value.copy(
                        isLoading = false,
                        errorMessage = "Błąd zapisu nowego hasła: ${res.code()}"
                    )
                }
            } catch (e: Exception) {
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    errorMessage = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    fun onResetCodeChange(value: String) {
        uiState.value = uiState.value.copy(resetCode = value)
    }

    fun onResetNewPasswordChange(value: String) {
        uiState.value = uiState.value.copy(resetNewPassword = value)
    }

    fun openResetCodeDialog() {
        // Opens the code-entry dialog with both fields emptied and leaves any pending
        // resetConfirmChild as it is.
        uiState.value = uiState.value.copy(
            showResetCodeDialog = true,
            resetCode = "",
            resetNewPassword = ""
        )
    }

    fun closeResetCodeDialog() {
        // Hides the dialog but keeps resetCode and resetNewPassword; confirmResetPassword would
        // show them again, while openResetCodeDialog clears them.
        uiState.value = uiState.value.copy(showResetCodeDialog = false)
    }


    fun clearCreatedChildInfo() {
        // Call this after the UI has shown the creation result; until then createdChild survives
        // reloads and dialog changes, and it is reset only here and at the start of saveChild.
        uiState.value = uiState.value.copy(createdChild = null)
    }
}
