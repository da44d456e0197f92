/*
 * Checks the cookie session that ApiHolder keeps with the stubs/ backend: a protected call answers
 * 401 after logout, 200 after a successful login and 401 again after the next logout, and a wrong
 * password is refused with 401.
 */
package com.example.wordplay.network

import com.example.wordplay.TestBackend
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SessionTest {
    @Test
    fun theLoginCookieCarriesTheNextCallsUntilLogout() = runBlocking {
        val name = TestBackend.newUser("ROLE_TEACHER")
        val api = ApiHolder.api
        // ApiHolder is shared, so logging out first keeps an earlier login from making the first
        // call pass.
        api.logout()
        assertEquals(401, api.getClasses().code())

        val login = api.login(LoginRequest(name, TestBackend.PASSWORD))
        assertTrue(login.isSuccessful)
        assertEquals(name, login.body()?.username)
        assertEquals(200, api.getClasses().code())

        api.logout()
        assertEquals(401, api.getClasses().code())
    }

    @Test
    fun aWrongPasswordIsRefused() = runBlocking {
        val name = TestBackend.newUser("ROLE_USER")
        assertEquals(401, ApiHolder.api.login(LoginRequest(name, "wrong")).code())
    }
}
