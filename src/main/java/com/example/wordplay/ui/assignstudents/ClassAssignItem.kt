/*
 * Pairs one class with whether the chosen user is currently assigned to it.
 */
package com.example.wordplay.ui.assignstudents

import com.example.wordplay.network.ClassDto

data class ClassAssignItem(
    val clazz: ClassDto,
    val assigned: Boolean
)
