/*
 * Holds the whole state of the parent's children screen in one immutable data class: the loaded
 * children with loading and error fields, the fields of the add/edit dialog, the child waiting for
 * delete or reset confirmation, the response for a created child, and the reset-code dialog with
 * its code and new password.
 */
package com.example.wordplay.ui.parent

import com.example.wordplay.network.ChildCreateResponse
import com.example.wordplay.network.ChildDto

data class ParentChildrenUiState(
    val children: List<ChildDto> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val showDialog: Boolean = false,
    val dialogTitle: String = "",
    val editingChildUserId: Long? = null,
    val displayName: String = "",
    val username: String = "",
    val dateOfBirth: String = "",
    val createdChild: ChildCreateResponse? = null,
    val deleteConfirmChild: ChildDto? = null,
    val resetConfirmChild: ChildDto? = null,
    val showResetCodeDialog: Boolean = false,
    val resetCode: String = "",
    val resetNewPassword: String = ""
)
