/*
 * Shows the answer panel for the selected crossword clue: a header with the clue's number, text
 * and letter count, a single-line answer field, and a confirm button. The field writes each edit
 * straight into answerInput. The button hands that input and all the shared game state to
 * submitAnswer. The caller owns every MutableState, so changes made there show up here and in the
 * caller's other composables.
 */
package com.example.wordplay.ui.games.crossword

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope

/**
 * The ColumnScope receiver means this can only be called inside a Column.
 */
@Composable
internal fun ColumnScope.ClueInputSection(
    clue: CrosswordClue,
    selectedClue: MutableState<Int?>,
    scope: CoroutineScope,
    difficulty: Int,
    answerInput: MutableState<TextFieldValue>,
    clues: MutableState<List<CrosswordClue>>,
    playerScore: MutableState<Int>,
    grid: MutableState<Array<Array<GridCell>>>,
    message: MutableState<String>,
    gameOver: MutableState<Boolean>,
    isPlayerTurn: MutableState<Boolean>,
    isComputerThinking: MutableState<Boolean>,
    computerScore: MutableState<Int>,
) {
    Column(modifier = Modifier.padding(8.dp)) {
        // selectedClue.value must be non-null, or the !! throws. The stored index starts at zero,
        // so index 0 shows as clue 1. The count in parentheses is clue.word.length, for example 5
        // for a five-letter word.
        Text(
            "Hasło ${selectedClue.value!! + 1}: ${clue.clueEn} (${clue.word.length} liter)",
            fontSize = 13.sp,
            fontWeight = FontWeight.Bold
        )
        Spacer(Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the field all the width left after the spacer and button.
            OutlinedTextField(
                value = answerInput.value,
                onValueChange = { answerInput.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Odpowiedź") },
                singleLine = true
            )
            Spacer(Modifier.width(8.dp))
            // Scoring, grid, turn and game-over changes all happen inside submitAnswer through the
            // states passed here.
            Button(
                onClick = {
                    submitAnswer(
                        scope = scope,
                        selectedClue = selectedClue,
                        clues = clues,
                        answerInput = answerInput,
                        playerScore = playerScore,
                        grid = grid,
                        message = message,
                        gameOver = gameOver,
                        isPlayerTurn = isPlayerTurn,
                        isComputerThinking = isComputerThinking,
                        difficulty = difficulty,
                        computerScore = computerScore,
                    )
                },
                enabled = answerInput.value.text.isNotBlank()
            ) {
                Text("OK")
            }
        }
    }
}
