/*
 * Draws the down-arrow drop control of the word tetris screen. The constructor captures a
 * coroutine scope, the word list and the shared game state holders, and each tap passes all of
 * them, in a fixed order, to dropPiece. The holders are object references rather than plain
 * values, so any change made through them reaches every composable that reads the same state.
 */
package com.example.wordplay.ui.games.wordtetris

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.example.wordplay.data.games.GameWordEntity

import kotlinx.coroutines.CoroutineScope

internal class DropButton(private val scope: CoroutineScope, private val words: State<List<GameWordEntity>>, private val controlSize: Dp, private val currentPiece: MutableState<FallingPiece?>, private val grid: MutableState<Array<Array<Char?>>>, private val targetWord: MutableState<String>, private val clearingCells: MutableState<Set<Pair<Int, Int>>>, private val score: MutableState<Int>, private val wordsCompleted: MutableState<Int>, private val message: MutableState<String>, private val currentWord: MutableState<GameWordEntity?>, private val mode: MutableState<TetrisMode>, private val speed: MutableState<Long>, private val lives: MutableState<Int>, private val gameOver: MutableState<Boolean>, private val isRunning: MutableState<Boolean>) {
  @Composable
  operator fun invoke() {
      // The icon is drawn 8 dp smaller than its button, so a controlSize of 48 dp gives a 40 dp
      // arrow centred in a 48 dp touch target.
      IconButton(
          onClick = { dropPiece(currentPiece, grid, scope, targetWord, clearingCells, score, wordsCompleted, message, words, currentWord, mode, speed, lives, gameOver, isRunning) },
          modifier = Modifier.size(controlSize),
          content = {
              Icon(
                  imageVector = Icons.Filled.KeyboardArrowDown,
                  contentDescription = "Rzuc",
                  modifier = Modifier.size(controlSize - 8.dp)
              )
          }
      )
  }
}
