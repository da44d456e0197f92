package com.example.wordplay.ui.fiszki

import android.Manifest
import android.media.MediaPlayer
import android.media.MediaRecorder
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.wordplay.network.FiszkaDto
import java.io.File

@Composable
fun AudioRecordDialog(
    fiszka: FiszkaDto,
    onDismiss: () -> Unit,
    onUpload: (isPolish: Boolean, file: File) -> Unit,
    forcePolish: Boolean? = null      // null = user wybiera; true = PL; false = EN
) {
    val context = LocalContext.current

    // Stan: wybór języka:
    // jeśli forcePolish != null → język ustalony (true → "po polsku", false → "po angielsku")
    // jeśli forcePolish == null → użytkownik wybiera (FilterChips)
    var isPolish by remember { mutableStateOf(forcePolish ?: true) }
    // Stan nagrywania
    var isRecording by remember { mutableStateOf(false) }
    var recordedFile by remember { mutableStateOf<File?>(null) }
    val recorder = remember { mutableStateOf<MediaRecorder?>(null) }
    var isPlaying by remember { mutableStateOf(false) }
    val mediaPlayer = remember { mutableStateOf<MediaPlayer?>(null) }
    var hasRecordPermission by remember { mutableStateOf(false) }
    //  Launcher do uprawnienia RECORD_AUDIO
    val permissionRequestLauncher =
        rememberLauncherForActivityResult(
            ActivityResultContracts.RequestPermission()
        ) { granted -> hasRecordPermission = granted }
    //  Prosimy o uprawnienie, kiedy dialog wchodzi na ekran
    LaunchedEffect(Unit) {
        // The permission is requested once when the dialog enters the composition.
        // startRecording() asks again if it was denied, so the first tap on "Nagrywaj" only shows
        // the prompt.
        permissionRequestLauncher.launch(Manifest.permission.RECORD_AUDIO)
    }

    fun stopPlayback() {
        try {
            // stop() can throw if the player never reached the started state, so the whole chain
            // sits in a try block and the finally block always clears the state even then.
            mediaPlayer.value?.apply {
                stop()
                reset()
                release()
            }
        } catch (_: Exception) {
        } finally {
            mediaPlayer.value = null
            isPlaying = false
        }
    }

    fun startPlayback() {
        val file = recordedFile ?: return
        // 1) Upewnij się, że nie jest już w trakcie nagrywania
        if (isRecording) return
        // 2) Jeśli coś już gra, zatrzymaj poprzednie
        stopPlayback()

        // 3) Utwórz nowy MediaPlayer
        val player = MediaPlayer()
        try {
            player.setDataSource(file.absolutePath)
            player.prepare()
            player.start()
            isPlaying = true
            // The player is stored only after start() succeeds. On failure, stopPlayback()
            // releases whatever was stored before, and the local player is never assigned to
            // state.
            mediaPlayer.value = player
            // 4) Ustaw listener, żeby po zakończeniu odtwarzania automatycznie zatrzymać
            player.setOnCompletionListener { stopPlayback() }
        } catch (_: Exception) {
            stopPlayback()
        }
    }

    fun startRecording() {
        // 1) Sprawdź uprawnienie
        if (!hasRecordPermission) {
            // The request result arrives asynchronously, so recording does not start on this tap
            // even if the user grants the permission.
            permissionRequestLauncher.launch(Manifest.permission.RECORD_AUDIO)
            return
        }
        // 2) Jeśli coś jeszcze gra, zatrzymaj to
        if (isPlaying) {
            stopPlayback()
        }

        // 3) Przygotuj plik tymczasowy
        val suffix = if (isPolish) "pl" else "en"
        // The name depends only on the card id and the language, so a new recording in the same
        // language overwrites the previous file in the cache directory instead of piling up
        // copies.
        val fileName = "fiszka_${fiszka.id}_$suffix.m4a"
        val fullPath = File(context.cacheDir, fileName)

        // 4) Utwórz MediaRecorder i skonfiguruj
        val mediaRecorder = MediaRecorder()
        try {
            mediaRecorder.apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                // MediaRecorder requires this order: source, then output format, then encoder,
                // then output file, then prepare() and start(). Swapping them makes the calls
                // throw an IllegalStateException.
                setOutputFile(fullPath.absolutePath)
                prepare()
                start()
            }
        } catch (_: Exception) {
            // The microphone may be busy or the file unwritable: nothing is recorded.
            mediaRecorder.release()
            return
        }

        // 5) Zapisz recorder w stanie
        recorder.value = mediaRecorder

        // 6) Ustaw stan recordedFile i isRecording
        recordedFile = fullPath
        isRecording = true
    }

    fun stopRecording() {
        try {
            recorder.value?.apply {
                // stop() throws if the recorder captured no data, for example after a very short
                // tap. The finally block still clears recorder and isRecording, but recordedFile
                // keeps pointing at the unfinished file.
                stop()
                reset()
                release()
            }
        } catch (_: Exception) {
            // ignoruj wyjątki przy stop(), jeśli coś poszło nie tak
        } finally {
            recorder.value = null
            isRecording = false
        }
    }

    //  Zatrzymaj nagrywanie/odtwarzanie i zamknij dialog
    fun cleanupAndDismiss() {
        // The recorder and player hold native resources and the microphone, so they are released
        // before the dialog leaves the composition.
        if (isRecording) stopRecording()
        if (isPlaying) stopPlayback()
        onDismiss()
    }
    // Leaving the composition any other way (rotation, the caller dropping the dialog) releases
    // them too.
    DisposableEffect(Unit) {
        onDispose {
            if (isRecording) stopRecording()
            if (isPlaying) stopPlayback()
        }
    }
    AlertDialog(
        onDismissRequest = { cleanupAndDismiss() },
        confirmButton = {
            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                TextButton(onClick = { cleanupAndDismiss() }) { Text("Anuluj") }
            }
        },
        dismissButton = {},
        title = { Text("Nagrywanie – ${fiszka.nazwaEn ?: ""}") },
        text = {
            Column {
                // 1) Wybór języka lub informacja, w jakim języku nagrywamy
                if (forcePolish == null) {
                    // użytkownik wybiera przyciskiem, w jakim języku nagrywa
                    Text("Wybierz język nagrania:")
                    Row {
                        FilterChip(
                            selected = isPolish,
                            onClick = {
                                if (!isRecording && !isPlaying) isPolish = true
                            },
                            label = { Text("Po polsku") }
                        )
                        Spacer(Modifier.width(8.dp))
                        FilterChip(
                            selected = !isPolish,
                            onClick = {
                                if (!isRecording && !isPlaying) isPolish = false
                            },
                            label = { Text("Po angielsku") }
                        )
                    }
                } else {
                    // Mamy zablokowany język
                    Text(if (forcePolish) "Nagrywasz tłumaczenie po polsku."
                    else "Nagrywasz tłumaczenie po angielsku.")
                }

                Spacer(Modifier.height(16.dp))

                //Przyciski Nagrywaj / Zatrzymaj + Sprawdź / Zatwierdź
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.Top
                ) {
                    // Rozpocznij / zatrzymaj nagrywanie
                    TextButton(
                        onClick = {
                            if (!isRecording) {
                                startRecording()
                            } else {
                                stopRecording()
                            }
                        },
                        enabled = !isPlaying  // aktywny, gdy nie trwa odtwarzanie
                    ) {
                        Text(if (isRecording) "Zatrzymaj" else "Nagrywaj")
                    }

                    // Odtwarzanie / Stop
                    TextButton(
                        onClick = {
                            if (!isRecording && !isPlaying) {
                                startPlayback()
                            } else if (isPlaying) {
                                stopPlayback()
                            }
                        },
                        enabled = (recordedFile != null && !isRecording)
                    ) {
                        Text(if (isPlaying) "Stop" else "Sprawdź")
                    }

                    // Potwierdzenie nagrania (przekaż plik do onUpload)
                    TextButton(
                        onClick = {
                            // Jeśli nie trwa nagrywanie ani odtwarzanie, spróbuj
                            if (!isRecording && !isPlaying) {
                                // onUpload does not close the dialog itself; dismissal is left to
                                // the caller.
                                recordedFile?.let { file ->
                                    onUpload(isPolish, file)
                                }
                            }
                            // Jeśli trwa nagrywanie/odtwarzanie – ignorujemy kliknięcie.
                        },
                        enabled = (recordedFile != null && !isRecording && !isPlaying)
                    ) {
                        Text("Zatwierdź")
                    }
                }

                Spacer(Modifier.height(16.dp))

                //Informacja o stanie nagrania
                if (isRecording) {
                    Text("Nagrywanie w toku…")
                } else if (isPlaying) {
                    Text("Odtwarzanie nagrania…")
                } else {
                    if (recordedFile != null) {
                        Text("Nagranie gotowe: ${recordedFile!!.name}")
                    } else {
                        Text("Brak nagrania")
                    }
                }
            }
        }
    )
}
