/*
 * Shows which classes from getOwnedClasses one user belongs to and lets the screen flip that
 * membership. Construction starts loadClasses, which fills items. toggleClass acts only on items
 * already loaded: it updates the list at once and then calls the repository.
 */
package com.example.wordplay.ui.assignstudents

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class AssignClassesViewModel(
    private val repo: AssignClassesRepository,
    private val userId: Long
) : ViewModel() {

    /**
     * Replaced only inside this class, and always with a new copy, so Compose observers see every
     * change.
     */
    var uiState: MutableState<AssignClassesUiState> = mutableStateOf(AssignClassesUiState())
        private set

    init {
        loadClasses()
    }

    fun loadClasses() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            val ownedResult = repo.getOwnedClasses()
            val assignedResult = repo.getClassesForUser(userId)

            // Items are built only when both calls succeed. For example, owned ids 1, 2, 3 with
            // assigned ids {2} give flags false, true, false, and a class with a null id is never
            // marked assigned.
            uiState.value = if (ownedResult.isSuccess && assignedResult.isSuccess) {
                val owned = ownedResult.getOrNull().orEmpty()
                val assignedIds = assignedResult.getOrNull().orEmpty().mapNotNull { it.id }.toSet()
                val items = owned.map { clazz ->
                    ClassAssignItem(
                        clazz = clazz,
                        assigned = clazz.id?.let { assignedIds.contains(it) } ?: false
                    )
                }
                uiState.value.copy(isLoading = false, items = items)
            } else {
                // If both calls failed, the owned-classes error is the one shown; with no message,
                // the fixed fallback text is used.
                val err = ownedResult.exceptionOrNull() ?: assignedResult.exceptionOrNull()
                uiState.value.copy(isLoading = false, error = err?.message ?: "Błąd pobierania klas")
            }
        }
    }

    fun toggleClass(classId: Long) {
        val current = uiState.value
        // Unknown ids are ignored, so a toggle before loading finishes does nothing.
        val toggledItem = current.items.firstOrNull { it.clazz.id == classId } ?: return

        viewModelScope.launch {
            // Optimistic update; the previous state is restored if the request fails
            val nextItems = current.items.map { item ->
                if (item.clazz.id == classId) item.copy(assigned = !item.assigned) else item
            }
            uiState.value = current.copy(items = nextItems, error = null)

            // Uses the flag from before the flip: an assigned class is removed, otherwise it is
            // assigned.
            val result = if (toggledItem.assigned) {
                repo.removeUserFromClass(classId, userId)
            } else {
                repo.assignClassToUser(classId, userId)
            }

            if (result.isFailure) {
                // Restores the snapshot taken before the toggle and adds the error; on success the
                // optimistic list stays.
                uiState.value = current.copy(
                    error = result.exceptionOrNull()?.message ?: "Błąd aktualizacji przypisania klasy"
                )
            }
        }
    }
}
