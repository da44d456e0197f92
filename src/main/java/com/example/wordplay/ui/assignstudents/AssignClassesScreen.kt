/*
 * Renders the screen for choosing which classes are assigned, plus the card that shows one class.
 * AssignClassesScreen wraps a Scaffold in the adult theme, puts AssignClassesTopBar in the top
 * slot and hands the scaffold padding, the view model's uiState and the view model itself to
 * AssignClassesContent. ClassRow holds no state: the caller supplies the assigned flag and the
 * click handler, and the card only reports a class id back.
 */
package com.example.wordplay.ui.assignstudents

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.outlined.RadioButtonUnchecked
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ElevatedCard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.ClassDto
import com.example.wordplay.ui.theme.WordPlayAdultTheme

/**
 * Ekran wyboru klas do przypisania. Każdy wiersz pokazuje, czy klasa jest
 * przypisana; kliknięcie całego wiersza przekazuje id klasy do obsługi.
 */
@Composable
fun AssignClassesScreen(
    viewModel: AssignClassesViewModel,
    userName: String?,
    onBack: () -> Unit,
    onLogout: () -> Unit
) {

    // The theme wraps the whole Scaffold, so the top bar and the content share the same colour
    // scheme and typography.
    WordPlayAdultTheme {
        Scaffold(
            topBar = {
                AssignClassesTopBar(
                    userName = userName,
                    onBack = onBack,
                    onLogout = onLogout
                )
            }
        ) { paddingValues ->
            AssignClassesContent(
                padding = paddingValues,
                state = viewModel.uiState,
                viewModel = viewModel
            )
        }
    }
}

/**
 * Draws one class as a full-width clickable card, with every visual cue chosen from the single
 * assigned flag.
 */
@Composable
fun ClassRow(
    clazz: ClassDto,
    assigned: Boolean,
    onClick: (Long) -> Unit
) {
    // Assigned rows get a fixed light-blue background, and unassigned rows use the theme surface
    // colour.
    val containerColor = if (assigned) Color(0xFFE3F2FD) else MaterialTheme.colorScheme.surface
    val borderColor = if (assigned) Color(0xFF1565C0) else Color.Transparent

    // A class whose id is null still draws a clickable card, but tapping it never calls onClick.
    ElevatedCard(
        onClick = { clazz.id?.let { onClick(it) } },
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(12.dp),
        colors = CardDefaults.elevatedCardColors(containerColor = containerColor)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Icon, description and tint all switch on the same flag, so a filled check in blue
            // always means assigned.
            val iconVector = if (assigned) Icons.Filled.CheckCircle else Icons.Outlined.RadioButtonUnchecked
            val iconDesc = if (assigned) "Przypisany" else "Nieprzypisany"
            val iconColor = if (assigned) Color(0xFF1565C0) else Color(0xFFBDBDBD)
            Icon(
                imageVector = iconVector,
                contentDescription = iconDesc,
                modifier = Modifier.size(24.dp),
                tint = iconColor
            )
            Spacer(Modifier.width(12.dp))
            // Weight 1f gives the name column all the width left over, which pushes the status
            // label to the row's end edge.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = clazz.name ?: "(bez nazwy)",
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.Medium
                )
                // A null, empty or whitespace-only description is dropped together with its
                // spacer, so such rows show only the name.
                val description = clazz.description?.takeIf { it.isNotBlank() }
                if (description != null) {
                    Spacer(Modifier.height(4.dp))
                    Text(
                        text = description,
                        style = MaterialTheme.typography.bodySmall,
                        color = Color(0xFF757575)
                    )
                }
            }
            // The status label repeats the icon's description as visible text, so the state can be
            // read without relying on the icon.
            Text(
                text = if (assigned) "Przypisany" else "Nieprzypisany",
                style = MaterialTheme.typography.labelMedium,
                color = if (assigned) Color(0xFF1565C0) else Color(0xFF9E9E9E),
                fontWeight = if (assigned) FontWeight.Medium else FontWeight.Normal
            )
        }
    }
}
