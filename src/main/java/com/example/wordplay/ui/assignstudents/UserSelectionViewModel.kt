/*
 * Loads the users that can be picked, once at construction, and exposes them as Compose state.
 * Admins get the list from getAllUsers, everyone else from getChildrenUsers.
 */
package com.example.wordplay.ui.assignstudents

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch

class UserSelectionViewModel(
    private val repo: AssignClassesRepository,
    private val isAdmin: Boolean
) : ViewModel() {

    var uiState: MutableState<UserSelectionUiState> = mutableStateOf(UserSelectionUiState())
        private set

    init {
        loadUsers()
    }

    private fun loadUsers() {
        viewModelScope.launch {
            uiState.value = uiState.value.copy(isLoading = true, error = null)
            
            // isAdmin is fixed at construction, so the source never changes for this instance.
            val result = if (isAdmin) {
                repo.getAllUsers()
            } else {
                repo.getChildrenUsers()
            }
            
            uiState.value = if (result.isSuccess) {
                uiState.value.copy(isLoading = false, users = result.getOrNull().orEmpty())
            } else {
                // On failure, any users already in state are kept, and the exception message or a
                // fixed fallback is shown.
                uiState.value.copy(
                    isLoading = false,
                    error = result.exceptionOrNull()?.message ?: "Błąd pobierania użytkowników"
                )
            }
        }
    }
}
