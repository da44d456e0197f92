/*
 * Holds the class list screen's composable UI pieces as vals on a singleton object, so each lambda
 * is created once, when the object is first accessed, and is then reused. The pieces are a title,
 * several icons, a sign-out label and an empty-state message. Each one reads MaterialTheme values
 * and string resources only when it is invoked inside a composition, so its colors and text follow
 * the caller's theme and locale.
 */
package com.example.wordplay.ui.classes

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.Language
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.wordplay.R

// Shared, capture-free composable lambdas used by the class list screen.
object ClassListScreenComposableSingletons {

    /**
     * Title label from the classes-title string resource, drawn in the theme's primary color.
     */
    internal val lambda_1: @Composable () -> Unit = {
        Text(
            text = stringResource(R.string.my_vocabulary_classes_title),
            color = MaterialTheme.colorScheme.primary,
        )
    }

    /**
     * Language icon tinted onSurfaceVariant; its accessibility description reuses the
     * classes-title string.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Language,
            contentDescription = stringResource(R.string.my_vocabulary_classes_title),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    internal val lambda_3: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Language,
            contentDescription = stringResource(R.string.my_vocabulary_classes_title),
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * No tint is passed, so Icon uses its default tint, the current LocalContentColor of the
     * surrounding container.
     */
    internal val lambda_4: @Composable () -> Unit = {
            Icon(
                imageVector = Icons.Default.Language,
                contentDescription = stringResource(R.string.my_vocabulary_classes_title)
            )
    
    }

    /**
     * The AutoMirrored Logout icon is flipped horizontally in right-to-left layouts.
     */
    internal val lambda_5: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.AutoMirrored.Filled.Logout,
            contentDescription = stringResource(R.string.my_vocabulary_classes_title)
        )
    }

    internal val lambda_6: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Language,
            contentDescription = stringResource(R.string.my_vocabulary_classes_title)
        )
    }

    internal val lambda_7: @Composable () -> Unit = {
        Text("Sign Out")
    }

    /**
     * The RowScope receiver lets this fit row-scoped content slots such as a button's content,
     * though the body uses no RowScope members.
     */
    internal val lambda_8: @Composable RowScope.() -> Unit = {
        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = stringResource(R.string.my_vocabulary_classes_title))

    }

    /**
     * Empty-state view: the Box fills the space it is given and centers a column of two text
     * lines.
     */
    internal val lambda_9: @Composable RowScope.() -> Unit = {
        Box(
            modifier = Modifier
                .fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Text(
                    text = "You haven't created or joined any classes yet.",
                    style = MaterialTheme.typography.bodyLarge,
                    textAlign = TextAlign.Center
                )
                // An 8.dp gap separates the headline from the hint below it.
                Spacer(modifier = Modifier.height(8.dp))
                // The hint uses the smaller bodyMedium style and the muted onSurfaceVariant color.
                // The 32.dp horizontal padding narrows the wrap width, so the centered text wraps
                // away from the edges.
                Text(
                    text = "Tap the '+' button to get started!",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                    modifier = Modifier.padding(horizontal = 32.dp)
                )
            }
        }

    }
}
