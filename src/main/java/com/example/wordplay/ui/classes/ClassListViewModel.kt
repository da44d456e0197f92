/*
 * Keeps the class-list screen state and changes it through API calls. Each step replaces the whole
 * immutable ClassListUiState with copy, so the Compose State observer sees a new snapshot. The
 * list loads at construction and again after each successful save or delete. The dialog fields
 * live in the same state object. Every path that sets isLoading to true later sets it back to
 * false, with an error message on a failed response or an exception.
 */
package com.example.wordplay.ui.classes

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.WordPlayApi

import kotlinx.coroutines.launch

class ClassListViewModel(
    private val api: WordPlayApi
) : ViewModel() {

    /**
     * Only the ViewModel can change this; the UI reads it through uiState as read-only State.
     */
    private val _uiState = mutableStateOf(ClassListUiState())
    val uiState: State<ClassListUiState> = _uiState

    init {
        // Fetches once when the ViewModel is created, so the screen gets data without calling
        // loadClasses itself.
        loadClasses()
    }

    /**
     * Ładuje listę wszystkich klas z backendu.
     */
    fun loadClasses() {
        viewModelScope.launch {
            // Clearing error here removes a message left by an earlier failure before the new
            // attempt starts.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val resp = api.getClassesAdmin()
                if (resp.isSuccessful) {
                    // A null body becomes an empty list rather than an error.
                    _uiState.value = _uiState.value.copy(
                        classes   = resp.body().orEmpty(),
                        isLoading = false
                    )
                } else {
                    // Keeps the previous classes list. For example, a 403 response gives "Błąd
                    // pobierania klas: 403".
                    _uiState.value = _uiState.value.copy(
                        error     = "Błąd pobierania klas: ${resp.code()}",
                        isLoading = false
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    error     = "Błąd sieci: ${e.localizedMessage}",
                    isLoading = false
                )
            }
        }
    }

    /**
     * Otwiera dialog dodawania nowej klasy.
     */
    fun openAddDialog() {
        // Resets editingClass to null, so saveClass later sends no id and takes the create branch.
        _uiState.value = _uiState.value.copy(
            isDialogOpen  = true,
            dialogTitle   = "Nowa klasa",
            editingClass  = null,
            nameField     = "",
            descField     = ""
        )
    }

    /**
     * Otwiera dialog edycji wybranej klasy. Wypełnia pola dialogu.
     */
    fun openEditDialog(clazz: ClassDto) {
        // A missing name is filled with a placeholder. It then passes the blank check in saveClass
        // unless the user clears it.
        _uiState.value = _uiState.value.copy(
            isDialogOpen  = true,
            dialogTitle   = "Edytuj klasę",
            editingClass  = clazz,
            nameField     = clazz.name ?: "bez nazwy",
            descField     = clazz.description ?: ""
        )
    }

    /**
     * Aktualizacja pola „nameField” w dialogu.
     */
    fun onNameChange(v: String) {
        _uiState.value = _uiState.value.copy(nameField = v)
    }

    /**
     * Aktualizacja pola „descField” w dialogu.
     */
    fun onDescChange(v: String) {
        _uiState.value = _uiState.value.copy(descField = v)
    }

    /**
     * Zamyka dialog.
     */
    fun closeDialog() {
        // Only the flag is cleared; the fields and editingClass stay until the next open call
        // overwrites them.
        _uiState.value = _uiState.value.copy(isDialogOpen = false)
    }

    /**
     * Zapisuje nową klasę lub aktualizuje istniejącą, 
     * na podstawie editingClass (null = nowa, niepuste = update).
     */
    fun saveClass() {
        // Snapshot taken before launch, so the DTO is built from the fields as they were when the
        // save was requested.
        val currentState = _uiState.value
        // Checked before any coroutine starts: a blank or whitespace-only name sets error, leaves
        // the dialog open and sends nothing.
        if (currentState.nameField.isBlank()) {
            _uiState.value = currentState.copy(error = "Nazwa klasy nie może być pusta")
            return
        }

        viewModelScope.launch {
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val classIdToUpdate = currentState.editingClass?.id
                // Example: nameField " Klasa 1 " and descField "  " give name "Klasa 1" and
                // description null.
                val dtoToSend = ClassDto(
                    id = classIdToUpdate,
                    name = currentState.nameField.trim(),
                    description = currentState.descField.trim().ifBlank { null }
                )

                // The id from editingClass chooses the call: null means create, and any id means
                // update at that id.
                val resp = if (dtoToSend.id == null) {
                    api.createClass(dtoToSend)
                } else {
                    api.updateClass(dtoToSend.id, dtoToSend)
                }

                if (resp.isSuccessful) {
                    // Po udanym zapisie:
                    loadClasses()   // odśwież listę
                    // loadClasses starts its own coroutine, so the refresh runs separately while
                    // the dialog is closed here.
                    _uiState.value = _uiState.value.copy(
                        isDialogOpen = false,
                        editingClass = null,
                        isLoading    = false
                    )
                } else {
                    // The dialog stays open with the user's input, so the save can be tried again.
                    _uiState.value = _uiState.value.copy(
                        error        = "Błąd zapisu: ${resp.code()}",
                        isLoading    = false
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    error        = "Błąd sieci: ${e.localizedMessage}",
                    isLoading    = false
                )
            }
        }
    }

    /**
     * Usuwa wskazaną klasę w backendzie.
     * Następnie odświeża listę.
     */
    fun deleteClass(clazz: ClassDto) {
        // A class without an id is ignored: no request is sent and the state does not change.
        clazz.id?.let { classId ->
            viewModelScope.launch {
                _uiState.value = _uiState.value.copy(isLoading = true, error = null)
                try {
                    val resp = api.deleteClass(classId)
                    // On success isLoading stays true here; the reload started by loadClasses
                    // clears it when it finishes.
                    if (resp.isSuccessful) {
                        loadClasses()
                    } else {
                        _uiState.value = _uiState.value.copy(
                            error = "Błąd usuwania: ${resp.code()}",
                            isLoading = false
                        )
                    }
                } catch (e: Exception) {
                    _uiState.value = _uiState.value.copy(
                        error = "Błąd sieci: ${e.localizedMessage}",
                        isLoading = false
                    )
                }
            }
        }
    }
}
