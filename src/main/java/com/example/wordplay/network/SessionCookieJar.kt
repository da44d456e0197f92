/*
 * Keeps cookies from responses in an in-memory list and hands back the matching ones for each
 * later request, so a cookie set once is sent on following calls. saveFromResponse replaces older
 * entries before adding, and loadForRequest filters by URL match. Each step logs under the
 * COOKIE_JAR tag.
 */
package com.example.wordplay.network

import android.util.Log
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl

class SessionCookieJar : CookieJar {

    /**
     * Exists only for the life of this instance and is never written to storage.
     */
    private val cookies = mutableListOf<Cookie>()

    override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        Log.d("COOKIE_JAR", "saveFromResponse for $url -> ${cookies.joinToString { it.name }}")
        for (cookie in cookies) {
            // A new cookie replaces any stored one with the same name, domain and path.
            this.cookies.removeAll { it.name == cookie.name && it.domain == cookie.domain && it.path == cookie.path }
            this.cookies.add(cookie)
        }
        Log.d("COOKIE_JAR", "stored cookies = ${this.cookies.joinToString { "${it.name}@${it.domain}" }}")
    }

    override fun loadForRequest(url: HttpUrl): List<Cookie> {
        // Cookie.matches checks domain, path and the secure flag against the URL, so cookies for
        // other hosts or paths are left out.
        val filtered = cookies.filter { it.matches(url) }
        Log.d("COOKIE_JAR", "loadForRequest for $url -> ${filtered.joinToString { it.name }}")
        return filtered
    }
}
