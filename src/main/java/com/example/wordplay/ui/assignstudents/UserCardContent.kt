/*
 * Renders the text of one user's card from a UserShortDto, choosing a heading and a grey detail
 * line from whichever fields are not null.
 */
package com.example.wordplay.ui.assignstudents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.UserShortDto

/** One user card: the display name (or the username), then username/e-mail and account type. */
@Composable
internal fun UserCardContent(user: UserShortDto) {
    Column(Modifier.padding(16.dp)) {
        // The heading falls back from full name to username to a fixed placeholder, so it is never
        // null.
        Text(
            text = user.fullName ?: user.username ?: "(bez nazwy)",
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.Medium
        )
        // The username is repeated here only when the heading already shows the full name. With
        // fullName null, username u1 and only an e-mail set, the heading is u1 and the details
        // hold just the e-mail.
        val details = listOfNotNull(
            user.username.takeIf { user.fullName != null },
            user.email,
            user.accountType
        ).joinToString(" · ")
        // With no detail fields present, the joined string is empty and the grey line is left out.
        if (details.isNotEmpty()) {
            Text(details, style = MaterialTheme.typography.bodySmall, color = Color(0xFF757575))
        }
    }
}
