/*
 * Holds one immutable snapshot of the game settings screen: loading and error status, the avatars
 * and difficulty, the avatar lists to pick from, the journey character path and its options, and
 * the flags for unsaved changes and saving.
 */
package com.example.wordplay.settings

import com.example.wordplay.network.AvatarDto

/**
 * Both difficulty fields default to 5, and every list starts empty until it is filled.
 */
data class GameSettingsUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val ai: AvatarDto? = null,
    val user: AvatarDto? = null,
    val difficulty: Int = 5,
    
    val selectedComputerAvatar: AvatarDto? = null,
    val selectedPlayerAvatar: AvatarDto? = null,
    val selectedDifficulty: Int = 5,
    val availableComputerAvatars: List<AvatarDto> = emptyList(),
    val availablePlayerAvatars: List<AvatarDto> = emptyList(),
    
    val journeyCharacter: String = "1. Aj/Aj.glb",
    val availableCharacters: List<String> = emptyList(),
    
    val hasChanges: Boolean = false,
    val isSaving: Boolean = false
)
