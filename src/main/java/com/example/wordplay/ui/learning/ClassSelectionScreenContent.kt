/*
 * Draws the class-picking screen from one shared UiState: a spinner while loading, a count label
 * over a list of class cards when there is no error, or an error message with a retry button. The
 * caller passes the state, the selection callback and the colour and emoji lists to the
 * constructor, then calls the instance as a composable with the scaffold's inner padding. Each
 * recomposition reads the state once and picks a branch. Tapping a card hands its ClassDto to
 * onClassSelected, and the retry button writes a fresh loading state back into the same
 * MutableState.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.example.wordplay.R
import com.example.wordplay.network.ClassDto
import com.example.wordplay.ui.theme.AdaptiveListScaffoldBody

/**
 * Renders one of three states held in [state]: a spinner while loading, the class list on
 * success, and an error message with a retry button otherwise. Writing to [state] is the
 * only way this class changes the screen.
 */
private class ClassSelectionScreenContent(
    private val state: MutableState<UiState>,
    private val onClassSelected: (ClassDto) -> Unit,
    private val cardGradients: List<List<Color>>,
    private val emojis: List<String>
) {

    /**
     * The operator lets the caller invoke the instance like a composable function, for example
     * content(innerPadding). The padding comes from the enclosing scaffold.
     */
    @Composable
    operator fun invoke(innerPadding: PaddingValues) {
        // The background is applied before the padding, so the gradient fills the whole box,
        // including the area under the scaffold's bars. Only the content is inset by innerPadding.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    brush = Brush.verticalGradient(
                        colors = listOf(
                            Color(0xFFF3E5F5),
                            Color(0xFFE8F5E9),
                            Color(0xFFE3F2FD)
                        )
                    )
                )
                .padding(innerPadding)
        ) {
            // The Column stacks the count label above the list. Because the list uses fillMaxSize
            // inside the Column, it takes whatever height the label leaves.
            AdaptiveListScaffoldBody(
                contentPadding = PaddingValues(16.dp),
                content = { Column {
                    // Reading state.value here subscribes this composition scope to the
                    // MutableState, so any write, including the retry button's, recomposes this
                    // block. Copying it into a local makes every branch test the same value.
                    val currentState = state.value
                    // Order matters: isLoading is checked first, so a state that is loading and
                    // also carries an error still shows the spinner, not the message.
                    when {
                        // The spinner is shown for the whole loading period. Nothing else is
                        // drawn, not even the count label.
                        currentState.isLoading -> {
                            // The box fills the Column's space so the spinner sits in the centre
                            // of the screen rather than at the top.
                            Box(
                                modifier = Modifier.fillMaxSize(),
                                contentAlignment = Alignment.Center
                            ) {
                                CircularProgressIndicator()
                            }
                        }

                        // Reached only when the state is not loading. An empty class list also
                        // lands here; it shows a count of 0 and no cards.
                        currentState.error == null -> {
                            // The label and the list share this spacing so the count line up with
                            // the cards; both read it once per recomposition.
                            // The same gaps as ClassSelectionContent's grid.
                            val spacing = object { val horizontalDp = 12.dp; val verticalDp = 14.dp }
                            // These paddings match the list's content padding below, so the
                            // label's text starts at the same inset as the cards.
                            val paddingValues = PaddingValues(
                                horizontal = spacing.horizontalDp,
                                vertical = spacing.verticalDp
                            )
                            // The label formats the number of classes into the
                            // joined_classes_label string. The test tag lets UI tests find the
                            // count.
                            Text(
                                modifier = Modifier.padding(paddingValues).testTag(
                                    tag = "JoinedClassCount"
                                ),
                                text = stringResource(
                                    R.string.joined_classes_label,
                                    currentState.classes.size
                                ),
                                style = MaterialTheme.typography
                                    .titleLarge,
                                color = Color(0xFF344A7B),
                                fontWeight = FontWeight.Bold
                            )
                            // Fills the space left under the count label; the item spacing and
                            // content padding both follow that spacing.
                            LazyColumn(
                                modifier = Modifier.fillMaxSize(),
                                horizontalAlignment = Alignment
                                    .CenterHorizontally,
                                contentPadding = PaddingValues(
                                    horizontal = spacing.horizontalDp,
                                    vertical = spacing.verticalDp
                                ),
                                verticalArrangement = Arrangement.spacedBy(
                                    space = spacing.verticalDp
                                )
                            ) {

                                // Each class id must be non-null and distinct, because it is the
                                // item key, and Compose rejects duplicate keys. Colours and emojis
                                // cycle by index: with four gradients, item 5 gets gradient 5 % 4
                                // = 1. Both lists must be non-empty, or the modulo divides by
                                // zero.
                                itemsIndexed<ClassDto>(
                                    items = currentState.classes,
                                    key = { _, clazz ->
                                        clazz.id!!
                                    },
                                    itemContent = { index, clazz ->
                                        val gradient = cardGradients[index % cardGradients.size]
                                        val emoji = emojis[index % emojis.size]
                                        ClassCard(
                                            modifier = Modifier.testTag(
                                                tag = "ClassItem_${clazz.id}"
                                            ),
                                            clazz = clazz,
                                            gradientColors = gradient,
                                            emoji = emoji,
                                            onClick = { onClassSelected(clazz) }
                                        )
                                    }
                                )
                            }
                        }

                        else -> {
                            // A state that is not loading and holds an error lands here.
                            val message = stringResource(
                                R.string.failed_to_load_classes,
                                currentState
                                    .error
                            )
                            // The error value is formatted into the failed_to_load_classes string.
                            // The text spans the full width so that centred alignment has room to
                            // act.
                            Text(
                                text = message,
                                style = MaterialTheme.typography.bodyLarge,
                                color = MaterialTheme.colorScheme.error,
                                textAlign = TextAlign.Center,
                                modifier = Modifier.fillMaxWidth()
                            )
                            // Keeps an 8dp gap between the error message and the retry button.
                            Spacer(modifier = Modifier.height(8.dp))
                            // The button does not leave the screen; it only resets the state to
                            // loading, and whatever observes the state is what starts a new
                            // fetch.
                            Button(
                                shape = RoundedCornerShape(
                                    percent = 50
                                ),
                                colors = ButtonDefaults.buttonColors(
                                    containerColor = MaterialTheme.colorScheme.primary,
                                    contentColor = Color.White
                                ),
                                onClick = {
                                    // Going back to loading triggers a new fetch
                                    state.value =
                                        UiState(isLoading = true)
                                }
                            ) { Text(text = stringResource(R.string.back_out)) }
                        }
                    }
                } }
            )
        }
    }
}
