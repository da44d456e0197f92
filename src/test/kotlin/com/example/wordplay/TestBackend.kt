package com.example.wordplay

import backend.WordPlayBackend
import java.util.concurrent.atomic.AtomicInteger

/**
 * The stubs/ backend, started once per test sandbox on a free port; ApiHolder is pointed at it,
 * so touch this before the first use of ApiHolder.
 */
object TestBackend {
    const val PASSWORD = "secret1"

    /**
     * Port 0 lets the system pick a free port; the base URL is published as wordplay.baseUrl for
     * ApiHolder.
     */
    val server: WordPlayBackend = WordPlayBackend.start(0).also {
        System.setProperty("wordplay.baseUrl", it.baseUrl())
    }

    private val count = AtomicInteger()

    /** Adds an account with a fresh name and [PASSWORD]; returns the name. */
    fun newUser(role: String, accountType: String? = null): String {
        // The counter keeps names unique in one run; e.g. the third call gives "u3x" plus up to
        // five digits of nanoTime.
        val name = "u${count.incrementAndGet()}x${System.nanoTime() % 100000}"
        server.addUser(name, PASSWORD, role, accountType)
        return name
    }
}
