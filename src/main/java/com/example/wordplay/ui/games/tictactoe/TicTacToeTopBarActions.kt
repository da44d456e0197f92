/*
 * Adds logout and reset controls to a top bar row. Logout only forwards to onLogout. Reset
 * restarts the game in the view model and also clears the blocked cells and quiz state that the
 * caller owns and passes in as mutable holders.
 */
package com.example.wordplay.ui.games.tictactoe

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
private fun RowScope.TicTacToeTopBarActions(
    onLogout: () -> Unit,
    vm: TicTacToeViewModel,
    blockedCells: androidx.compose.runtime.snapshots.SnapshotStateSet<Int>,
    quizVisibleState: androidx.compose.runtime.MutableState<Boolean>,
    quizOptionsState: androidx.compose.runtime.MutableState<List<com.example.wordplay.data.games.GameWordEntity>>,
    correctOptionState: androidx.compose.runtime.MutableState<com.example.wordplay.data.games.GameWordEntity?>,
    selectedCellState: androidx.compose.runtime.MutableState<Int?>
) {
    IconButton(onClick = onLogout) {
        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = "Logout")
    }

    // remember keyed on vm keeps one lambda across recompositions, and that lambda captures the
    // holders from its first creation, so callers must pass the same holder objects each time.
    TextButton(onClick = remember(vm) {
        {
            vm.reset()
            // Blocked cells and quiz fields live in these holders outside the view model, so they
            // are cleared here alongside vm.reset.
            blockedCells.clear()
            quizVisibleState.value = false
            quizOptionsState.value = emptyList()
            correctOptionState.value = null
            selectedCellState.value = null
        }
    }) {
        Text("Reset")
    }
}
