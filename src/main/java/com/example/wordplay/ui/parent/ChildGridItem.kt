/*
 * Renders one child from the shared state as a row followed by a divider, and routes that row's
 * edit, delete and password-reset taps to the matching view model calls for the same child.
 */
package com.example.wordplay.ui.parent

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.material3.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier

@Composable
internal fun ChildGridItem(
    columns: Int,
    state: MutableState<ParentChildrenUiState>,
    model: ParentChildrenViewModel,
    index: Int,
    ) {
    // Looks the child up by position in the current state, so the index must lie within children's
    // bounds, as the grid's item count guarantees.
    val child = state.value.children[index]

    // With more than one column, the item fills its cell's height and centres its content
    // vertically; a single column keeps its natural height.
    Column(
        modifier = if (columns > 1) Modifier.fillMaxHeight() else Modifier,
        verticalArrangement = Arrangement.Center,
    ) {
        ChildRow(
            dto = child,
            onEdit = { model.openEditDialog(child) },
            onDelete = { model.askDeleteChild(child) },
            onResetPassword = { model.askResetPassword(child) },
        )
        Divider()
    }
}
