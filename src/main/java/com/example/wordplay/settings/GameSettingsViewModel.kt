/*
 * Holds the settings-screen state for the game avatars, difficulty and journey character, and
 * keeps it in uiState, which is replaced through copy on every change. reload reads the chosen
 * avatars and the available list from the API and splits the list by mode. The select and change
 * handlers only edit the selected fields and raise hasChanges. saveAll sends the selection to the
 * API and only then writes it to the repository. onUserAvatarPicked copies a content Uri into a
 * cache file, uploads it as multipart, waits for reload, and then marks the uploaded avatar as the
 * player's selection.
 */
package com.example.wordplay.settings

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.AvatarDto
import com.example.wordplay.network.UserAvatarDto
import com.example.wordplay.network.WordPlayApi
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

class GameSettingsViewModel(
    private val api: WordPlayApi,
    private val settingsRepo: GameSettingsRepository
) : ViewModel() {

    /**
     * Starts with isLoading true because init launches reload immediately; the private setter
     * means only this class replaces the state.
     */
    var uiState by mutableStateOf(GameSettingsUiState(isLoading = true))
        private set

    init {
        reload()

        viewModelScope.launch {
            // The collection lives as long as viewModelScope, and each emission replaces
            // journeyCharacter with the stored name, whatever was picked in the UI.
            settingsRepo.gameSettings.collect { s ->
                uiState = uiState.copy(
                    journeyCharacter = s.journeyCharacterName
                )
            }
        }
    }

    // ładowanie z API
    fun reload(): Job {
        // The Job is returned so a caller can join it, as onUserAvatarPicked does before
        // overriding the selection.
        return viewModelScope.launch {
            uiState = uiState.copy(isLoading = true, error = null)
            try {
                // AvatarAI/AvatarUser z backendu
                val chosenResp = api.getGameAvatars()

                // dostępne avatary
                val availableResp = api.getGameAvatarsAvailable()
                // Both lists come from one response: entries whose mode is "Computer available" go
                // to the computer picker, all others to the player picker.
                val playerAvatars = availableResp.notComputerAvailable()
                // These two filters fail differently: if the response is not 2xx, the player list
                // silently becomes empty, while requireBody throws here. That exception is then
                // reported by the catch below as a network error.
                val computerAvatars = availableResp.computerAvailable()

                if (chosenResp.isSuccessful) {
                    // A 2xx response with no body falls back to all-null fields, so the avatars
                    // become null and the level falls back to 5.
                    val body = chosenResp.body() ?: UserAvatarDto(null, null, null)
                    val level = body.level ?: 5          // jeśli backend zwraca null, ustaw domyślnie 5

                    // The saved and the selected values are set to the same data, so any pending
                    // edit is discarded and hasChanges resets.
                    uiState = uiState.copy(
                        isLoading = false,
                        ai = body.avatarAI,
                        user = body.avatarUser,
                        difficulty = level,
                        selectedComputerAvatar = body.avatarAI,
                        selectedPlayerAvatar = body.avatarUser,
                        selectedDifficulty = level,
                        availableComputerAvatars = computerAvatars,
                        availablePlayerAvatars = playerAvatars,
                        hasChanges = false,
                    )
                } else {
                    uiState = uiState.copy(isLoading = false, error = "Błąd pobierania ustawień gier")
                }
            } catch (e: Exception) {
                uiState = uiState.copy(isLoading = false, error = "Błąd sieci: ${e.localizedMessage}")
            }
        }
    }

    // pomocniczo: gdy response nie jest 2xx
    fun <T> Response<T>.requireBody(): T {
        // The message carries the status code and the error body text, for example "HTTP 404:
        // ...".
        if (!isSuccessful) throw IllegalStateException("HTTP ${code()}: ${errorBody()?.string()}")
        return body() ?: throw IllegalStateException("Empty body")
    }

    // pomocnicze filtry
    fun Response<List<AvatarDto>>.notComputerAvailable(): List<AvatarDto> =
        (this.body() ?: emptyList()).filter { it.mode != "Computer available" }

    /**
     * Mode is compared as an exact string, so any other spelling or case lands in the player list.
     */
    fun Response<List<AvatarDto>>.computerAvailable(): List<AvatarDto> =
        requireBody().filter { it.mode == "Computer available" }

    // === AKCJE ===

    fun onComputerAvatarSelect(avatar: AvatarDto) {
        // Selections stay in memory until saveAll runs; reload overwrites them.
        uiState = uiState.copy(selectedComputerAvatar = avatar, hasChanges = true)
    }

    fun onPlayerAvatarSelect(avatar: AvatarDto) {
        uiState = uiState.copy(selectedPlayerAvatar = avatar, hasChanges = true)
    }

    /**
     * No range check happens here; the value is sent to the API as given.
     */
    fun onDifficultyChange(value: Int) {
        uiState = uiState.copy(selectedDifficulty = value, hasChanges = true)
    }

    fun onJourneyCharacterChange(filename: String) {
        uiState = uiState.copy(journeyCharacter = filename, hasChanges = true)
    }

    fun saveAll() {
        // This snapshot is taken before launch, so the save uses the values from call time even if
        // the user edits during the request.
        val s = uiState
        // Without both avatars the method returns with no error and without setting isSaving.
        val computerAvatar = s.selectedComputerAvatar ?: return
        val playerAvatar = s.selectedPlayerAvatar ?: return

        viewModelScope.launch {
            uiState = uiState.copy(isSaving = true, error = null)
            try {
                // Wysyłamy ID avatarów
                api.setAvatars(
                    avatarAIId = computerAvatar.id,
                    avatarUserId = playerAvatar.id,
                    level = s.selectedDifficulty
                )
                // The local repository is written only after api.setAvatars returns without
                // throwing. If the call fails, nothing is stored locally and hasChanges stays true.
                settingsRepo.setAvatarAI(computerAvatar)
                settingsRepo.setAvatarUser(playerAvatar)
                settingsRepo.setDifficulty(s.selectedDifficulty)
                // The journey character is stored only locally; it is not part of the API call,
                // and the state update below leaves it as it is.
                settingsRepo.setJourneyCharacter(s.journeyCharacter)
                uiState = uiState.copy(
                    ai = computerAvatar,
                    user = playerAvatar,
                    difficulty = s.selectedDifficulty,
                    hasChanges = false,
                    isSaving = false
                )
            } catch (e: Exception) {
                // The saved fields (ai, user, difficulty) keep their old values, so the edits stay
                // pending.
                uiState = uiState.copy(isSaving = false, error = "Błąd zapisu: ${e.localizedMessage}")
            }
        }
    }

    //pobieranie i uploadowanie awatara użytkownika
    fun onUserAvatarPicked(uri: Uri, context: Context) {
        viewModelScope.launch {
            try {
                // The file copy in toMultipart runs on the coroutine's dispatcher before the
                // upload.
                val part = uri.toMultipart(context, "file")

                // Backend zwraca AvatarDto po uploadzie
                val uploaded: AvatarDto = api.uploadUserAvatar(part)

                // 1) Dociągnij wszystko z backendu, żeby mieć spójne dane; reload clears the
                // error and resets the selection, so the new avatar is selected after it ends.
                reload().join()

                // 2) Ustaw nowy avatar użytkownika jako zaznaczony
                uiState = uiState.copy(
                    selectedPlayerAvatar = uploaded,
                    hasChanges = true
                )

            } catch (e: Exception) {
                // reload catches its own errors, so a failed reload still ends with the uploaded
                // avatar selected; only copy or upload failures reach this branch.
                uiState = uiState.copy(
                    error = "Upload nieudany: ${e.localizedMessage}"
                )
            }
        }
    }


    /**
     * The name falls back to "avatar.jpg" when the query returns null, the cursor is empty or the
     * column is absent.
     */
    private fun Uri.displayName(ctx: Context): String {
        ctx.contentResolver.query(this, arrayOf(OpenableColumns.DISPLAY_NAME), null, null, null)
            ?.use { c ->
                if (c.moveToFirst()) {
                    val i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // getColumnIndex returns -1 for a missing column, hence the check.
                    if (i >= 0) return c.getString(i)
                }
            }
        return "avatar.jpg"
    }

    private fun Uri.mimeType(ctx: Context): String {
        // getType returns null when the provider gives no type.
        val type = ctx.contentResolver.getType(this)
        // fallback jeśli provider nie poda MIME
        return type ?: "image/*"
    }

    fun Uri.toMultipart(
        context: Context,
        partName: String = "file"
    ): MultipartBody.Part {

        val displayName = displayName(context)
        val mime = mimeType(context).toMediaTypeOrNull()

        // kopia pliku do cache (żeby mieć File)
        val file = File.createTempFile("upload_", "_$displayName", context.cacheDir)
        // A null stream throws before the request body is built, and onUserAvatarPicked reports it
        // as an upload error.
        context.contentResolver.openInputStream(this)?.use { input ->
            file.outputStream().use { output -> input.copyTo(output) }
        } ?: throw IllegalArgumentException("Nie mogę otworzyć InputStream z Uri")

        val requestBody = file.asRequestBody(mime)
        // The form filename is the provider's display name, not the temp file's name.
        return MultipartBody.Part.createFormData(
            name = partName,
            filename = displayName,
            body = requestBody
        )
    }
}
