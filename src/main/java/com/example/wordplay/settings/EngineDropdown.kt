/*
 * Builds engine pickers for settings. EngineDropdown is a button that opens a menu of options and
 * reports the pick, and EnginePairSection places two of them, Polish and English, in a SectionCard
 * over one shared engine list. Neither stores the chosen engine: callers pass the current value in
 * and update it through the callbacks, so the button text changes only when the caller's state
 * does.
 */
package com.example.wordplay.settings

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shows the selected engine; a tap opens the list of [options], a pick goes to [onSelect]. */
@Composable
fun EngineDropdown(selected: String, options: List<String>, onSelect: (String) -> Unit) {
    // The open flag lives only in this composition; remember keeps it across recompositions, and
    // the menu starts closed.
    var expanded by remember { mutableStateOf(false) }
    // The Box makes the button the menu's anchor, so the menu opens positioned relative to it.
    Box {
        OutlinedButton(onClick = { expanded = true }, modifier = Modifier.fillMaxWidth()) {
            Text(selected)
            Icon(Icons.Filled.ArrowDropDown, contentDescription = null)
        }
        // Tapping outside or pressing back closes the menu without calling onSelect.
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // Each option becomes one item; a pick closes the menu first, then reports the option.
            // An empty list opens an empty menu.
            options.forEach { option ->
                DropdownMenuItem(
                    text = { Text(option) },
                    onClick = {
                        expanded = false
                        onSelect(option)
                    }
                )
            }
        }
    }
}

/** A settings section titled [title]: one engine dropdown for Polish and one for English over [engines]. */
@Composable
fun EnginePairSection(
    title: String,
    pl: String,
    en: String,
    engines: List<String>,
    onPlSelect: (String) -> Unit,
    onEnSelect: (String) -> Unit
) = SectionCard(title) {
    Text("Polski", style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(4.dp))
    // Both dropdowns draw from the same engines list; only the selected value and the callback
    // differ between them.
    EngineDropdown(pl, engines, onPlSelect)
    Spacer(Modifier.height(12.dp))
    Text("Angielski", style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(4.dp))
    EngineDropdown(en, engines, onEnSelect)
}
