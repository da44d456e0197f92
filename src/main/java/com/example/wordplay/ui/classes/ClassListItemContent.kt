/*
 * Builds one grid cell per index by looking up that class and wiring the row's click, edit and
 * delete callbacks to it.
 */
package com.example.wordplay.ui.classes

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import com.example.wordplay.network.ClassDto

internal class ClassListItemContent(
    val items: List<ClassDto>,
    val onClassClick: (ClassDto) -> Unit,
    val viewModel: ClassListViewModel,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Read once, so all three lambdas capture the same item.
        val cls = items[index]
        ClassRow(
            clazz = cls,
            onClick = { onClassClick(cls) },
            onEdit = { viewModel.openEditDialog(cls) },
            onDelete = { viewModel.deleteClass(cls) },
        )
    }
}
