/*
 * Keeps the lessons screen state for one class and changes it through calls on the api. Every
 * action replaces the single LessonsUiState snapshot with a copy, so the UI watches one State
 * object. Network calls run in viewModelScope and write loading flags, results or error text back
 * into that snapshot. Three flows share it: loading the list, the create/edit dialog whose inputs
 * saveLesson reads, and the copy dialog. The list loads when the view model is created and again
 * after each successful save, delete or copy. confirmCopy does nothing until openCopyDialog and a
 * target selection have filled in its ids.
 */
package com.example.wordplay.ui.lessons

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.LessonDto
import com.example.wordplay.network.WordPlayApi
import kotlinx.coroutines.launch

class LessonsViewModel(
    private val api: WordPlayApi,
    private val classId: Long
) : ViewModel() {

    /**
     * Only this class writes the mutable holder; uiState exposes it as a read-only State.
     */
    private val _uiState = mutableStateOf(LessonsUiState())
    val uiState: State<LessonsUiState> = _uiState

    init {
        // The first load starts as soon as the view model is built, so the screen does not have to
        // request it.
        loadLessons()
    }

    fun loadLessons() {
        viewModelScope.launch {
            // Clearing error at the start stops a retry from still showing the previous failure
            // while it loads.
            _uiState.value = _uiState.value.copy(isLoading = true, error = null)
            try {
                val response = api.getLessonsForClass(classId)
                if (response.isSuccessful) {
                    // A successful response with no body is treated as an empty lesson list.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        lessons = response.body() ?: emptyList()
                    )
                } else {
                    // On a non-success response the old lessons stay in place and only the HTTP
                    // code is reported, for example a 404 ends the message with 404.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = "Błąd pobierania lekcji: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                // Any exception thrown by the call, such as a network failure, also ends loading
                // and reports its message.
                _uiState.value = _uiState.value.copy(
                    isLoading = false,
                    error = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    // ---------- EDYCJA / DODAWANIE LEKCJI ----------

    fun openNewDialog() {
        // A null editingLesson marks the dialog as creating, which saveLesson checks through its
        // id.
        _uiState.value = _uiState.value.copy(
            dialogOpen = true,
            editingLesson = null,
            nameInput = "",
            descriptionInput = ""
        )
    }

    fun openEditDialog(lesson: LessonDto) {
        // A null name or description becomes an empty input string.
        _uiState.value = _uiState.value.copy(
            dialogOpen = true,
            editingLesson = lesson,
            nameInput = lesson.name ?: "",
            descriptionInput = lesson.description ?: ""
        )
    }

    fun onNameChange(value: String) {
        _uiState.value = _uiState.value.copy(nameInput = value)
    }

    fun onDescriptionChange(value: String) {
        _uiState.value = _uiState.value.copy(descriptionInput = value)
    }

    fun closeDialog() {
        _uiState.value = _uiState.value.copy(
            dialogOpen = false,
            editingLesson = null,
            nameInput = "",
            descriptionInput = ""
        )
    }

    /**
     * The inputs are read when the coroutine runs, so they reflect the latest edits made before
     * saving.
     */
    fun saveLesson() {
        viewModelScope.launch {
            try {
                val state = _uiState.value
                val editing = state.editingLesson

                // a lesson without an id is created rather than updated
                val response = if (editing?.id == null) {
                    val dto = LessonDto(
                        id = null,
                        classId = classId,
                        name = state.nameInput,
                        description = state.descriptionInput
                    )
                    api.createLesson(classId, dto)
                } else {
                    // copy keeps every other field of the original lesson and changes only name
                    // and description.
                    val updated = editing.copy(
                        name = state.nameInput,
                        description = state.descriptionInput
                    )
                    api.updateLesson(classId, editing.id, updated)
                }

                if (response.isSuccessful) {
                    // loadLessons launches its own coroutine, so the dialog closes at once and
                    // does not wait for the reload.
                    loadLessons()
                    _uiState.value = _uiState.value.copy(
                        dialogOpen = false,
                        editingLesson = null,
                        nameInput = "",
                        descriptionInput = ""
                    )
                } else {
                    // On failure the dialog stays open with its inputs, so the user can retry, and
                    // isLoading is left unchanged.
                    _uiState.value = _uiState.value.copy(
                        error = "Błąd zapisu lekcji: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    error = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    fun deleteLesson(lesson: LessonDto) {
        // A lesson without an id cannot be addressed on the server, so the call returns without
        // doing anything.
        val lessonId = lesson.id ?: return
        viewModelScope.launch {
            try {
                val response = api.deleteLesson(classId, lessonId)
                if (response.isSuccessful) {
                    loadLessons()
                } else {
                    _uiState.value = _uiState.value.copy(
                        error = "Błąd usuwania lekcji: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    error = "Błąd sieci: ${e.localizedMessage}"
                )
            }
        }
    }

    // ---------- KOPIOWANIE LEKCJI ----------

    fun openCopyDialog(lesson: LessonDto) {
        // Copying needs the source id too, so a lesson without one never opens the dialog.
        val lessonId = lesson.id ?: return

        viewModelScope.launch {
            try {
                // pobierz listę klas, żeby użytkownik wybrał docelową
                val classesResponse = api.getClasses()

                // A failed class-list response still opens the dialog, but with no classes to
                // choose from.
                val classes = if (classesResponse.isSuccessful) {
                    classesResponse.body() ?: emptyList()
                } else {
                    emptyList()
                }

                // Each opening resets the target and both copy messages, so nothing from an
                // earlier copy carries over.
                _uiState.value = _uiState.value.copy(
                    copyDialogOpen = true,
                    copySourceLessonId = lessonId,
                    classesForCopy = classes,
                    selectedTargetClassId = null,
                    copyError = null,
                    copySuccessMessage = null
                )
            } catch (e: Exception) {
                // On an exception the dialog is not opened and only copyError is set.
                _uiState.value = _uiState.value.copy(
                    copyError = "Błąd pobierania listy klas: ${e.localizedMessage}"
                )
            }
        }
    }

    fun onCopyTargetClassSelected(id: Long) {
        _uiState.value = _uiState.value.copy(selectedTargetClassId = id)
    }

    /**
     * copySuccessMessage is kept, so the success note can outlive the dialog until clearCopyMessage.
     */
    fun closeCopyDialog() {
        // classesForCopy and copyInProgress are left as they are, and the next opening replaces
        // the class list.
        _uiState.value = _uiState.value.copy(
            copyDialogOpen = false,
            copySourceLessonId = null,
            selectedTargetClassId = null,
            copyError = null
        )
    }

    fun confirmCopy() {
        // Source and target are read before launching, and if either is missing the call returns
        // silently.
        val state = _uiState.value
        val lessonId = state.copySourceLessonId ?: return
        val targetClassId = state.selectedTargetClassId ?: return

        viewModelScope.launch {
            // copyInProgress is reset on every outcome below, so the dialog cannot stay busy.
            _uiState.value = _uiState.value.copy(
                copyInProgress = true,
                copyError = null
            )
            try {
                // The request names the current class and the source lesson, and passes the target
                // class separately.
                val response = api.copyLesson(
                    classId = classId,
                    lessonId = lessonId,
                    targetClassId = targetClassId
                )

                if (response.isSuccessful) {
                    _uiState.value = _uiState.value.copy(
                        copyDialogOpen = false,
                        copySourceLessonId = null,
                        selectedTargetClassId = null,
                        copyInProgress = false,
                        copyError = null,
                        copySuccessMessage = "Lekcja skopiowana do wybranej klasy"
                    )
                    // The current class's list is reloaded after the dialog state has been
                    // cleared.
                    loadLessons()
                } else {
                    _uiState.value = _uiState.value.copy(
                        copyInProgress = false,
                        copyError = "Błąd kopiowania: ${response.code()}"
                    )
                }
            } catch (e: Exception) {
                _uiState.value = _uiState.value.copy(
                    copyInProgress = false,
                    copyError = "Błąd sieci przy kopiowaniu: ${e.localizedMessage}"
                )
            }
        }
    }

    /**
     * The UI calls this once it has shown the success note, because closing the dialog keeps that
     * note.
     */
    fun clearCopyMessage() {
        _uiState.value = _uiState.value.copy(copySuccessMessage = null)
    }
}
