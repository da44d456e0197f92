package com.example.wordplay.settings

import com.example.wordplay.network.AvatarDto

/**
 * The player's game settings, kept by GameSettingsRepository: the computer's and the player's
 * avatars, the difficulty (1..9) and the journey character's model file.
 */
data class GameSettings(
    val avatarAI: AvatarDto?,
    val avatarUser: AvatarDto?,
    val difficulty: Int = 5,
    val journeyCharacterName: String = "1. Aj/Aj.glb"
)
