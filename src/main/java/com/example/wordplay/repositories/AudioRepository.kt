/*
 * Downloads a card's Polish or English recording into a new file in the app cache and returns it,
 * running the blocking OkHttp call on the IO dispatcher.
 */
package com.example.wordplay.repositories

import android.content.Context
import com.example.wordplay.network.ApiHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import java.io.File
import java.io.IOException

suspend fun downloadFiszkaAudioToCache(
    context: Context,
    fiszkaId: Long,
    isPolish: Boolean
): File = withContext(Dispatchers.IO) {

    // For example, fiszkaId 42 with isPolish true gives api/fiszki/learning/42/audio-pl.
    val endpoint = if (isPolish) {
        "api/fiszki/learning/$fiszkaId/audio-pl"
    } else {
        "api/fiszki/learning/$fiszkaId/audio-en"
    }

    val url = ApiHolder.fullUrl(endpoint)

    val req = Request.Builder()
        .url(url)
        .get()
        .build()

    // use closes the response even when an error is thrown; a non-2xx status throws IOException
    // before any file is created.
    ApiHolder.okHttpClient.newCall(req).execute().use { resp ->
        if (!resp.isSuccessful) {
            throw IOException("Błąd pobierania audio: HTTP ${resp.code}")
        }

        val body = resp.body ?: throw IOException("Puste body audio")

        // Each call leaves a fresh fiszka_42_….mp3 that is not deleted here.
        val file = File.createTempFile(
            "fiszka_${fiszkaId}_",
            ".mp3",
            context.cacheDir
        )

        body.byteStream().use { input ->
            file.outputStream().use { out ->
                input.copyTo(out)
            }
        }

        file
    }
}
