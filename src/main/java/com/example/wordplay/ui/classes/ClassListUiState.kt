package com.example.wordplay.ui.classes

import com.example.wordplay.network.ClassDto

/**
 * Stan listy klas i ewentualnego dialogu dodawania/edycji.
 */
data class ClassListUiState(
    val classes:      List<ClassDto> = emptyList(),
    val isLoading:    Boolean        = false,
    val error:        String?        = null,

    // Pola dialogu:
    val isDialogOpen: Boolean        = false,
    val dialogTitle:  String         = "",  // "Nowa klasa" lub "Edytuj klasę"
    val editingClass: ClassDto?      = null,
    val nameField:    String         = "",
    val descField:    String         = ""
)
