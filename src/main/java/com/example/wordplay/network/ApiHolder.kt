package com.example.wordplay.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiHolder {

    /** The backend; the system property wordplay.baseUrl points the app at another one. */
    val BASE_URL: String = System.getProperty("wordplay.baseUrl") ?: "http://203.0.113.10:8090/"

    /**
     * Built once on first use; api and okHttpClient share this client, and so its cookie jar.
     */
    val client: OkHttpClient by lazy {
        val cookieJar = SessionCookieJar()

        val logging = HttpLoggingInterceptor().apply {
            // BASIC logs only request and response lines, with no headers or bodies.
            level = HttpLoggingInterceptor.Level.BASIC
        }

        OkHttpClient.Builder()
            .cookieJar(cookieJar)
            .addInterceptor(logging)
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(180, TimeUnit.SECONDS)
            .readTimeout(180, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Retrofit rejects a base URL without a trailing slash, and the URL helpers below rely on it
     * too.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(BASE_URL)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    val api: WordPlayApi by lazy {
        retrofit.create(WordPlayApi::class.java)
    }

    // ✅ ta SAMA instancja OkHttp co w api (z SessionCookieJar)
    val okHttpClient: OkHttpClient get() = client

    /**
     * Id 42 gives BASE_URL + "api/fiszki/learning/42/audio-en".
     */
    fun audioEnUrl(fiszkaId: Long): String {
        // jeśli BASE_URL ma "/" na końcu, to zostaw "api/..."
        // jeśli NIE ma, to zmień na "/api/..."
        return "${BASE_URL}api/fiszki/learning/$fiszkaId/audio-en"
    }

    fun audioPlUrl(fiszkaId: Long): String =
        "${BASE_URL}api/fiszki/learning/$fiszkaId/audio-pl"

    fun fullUrl(path: String): String {
        // Absolute http and https URLs pass through unchanged; a relative path needs no leading
        // slash.
        return if (path.startsWith("http")) path else BASE_URL + path

    }
}
