package com.example.wordplay.ui.assignstudents

import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.UserShortDto
import com.example.wordplay.network.WordPlayApi
import retrofit2.Response

/**
 * Users and class memberships for the assign screens; each call returns a failure (with the HTTP
 * code in its message) instead of throwing.
 */
class AssignClassesRepository(private val api: WordPlayApi) {

    suspend fun getAllUsers(): Result<List<UserShortDto>> =
        listCall("Błąd pobierania użytkowników") { api.getAllUsers() }

    suspend fun getChildrenUsers(): Result<List<UserShortDto>> =
        listCall("Błąd pobierania użytkowników") { api.getChildrenUsers() }

    /** Classes the caller manages (all of them for an admin). */
    suspend fun getOwnedClasses(): Result<List<ClassDto>> =
        listCall("Błąd pobierania klas") { api.getClassesAdmin() }

    /** Classes the user is assigned to. */
    suspend fun getClassesForUser(userId: Long): Result<List<ClassDto>> =
        listCall("Błąd pobierania klas użytkownika") { api.getClassesForUser(userId) }

    suspend fun assignClassToUser(classId: Long, userId: Long): Result<Unit> =
        unitCall("Błąd przypisania klasy") { api.addUserToClass(classId, userId) }

    suspend fun removeUserFromClass(classId: Long, userId: Long): Result<Unit> =
        unitCall("Błąd usunięcia z klasy") { api.removeUserFromClass(classId, userId) }

    /**
     * runCatching turns both the HTTP error below and any exception from call() into a failure. A
     * successful response with no body gives an empty list.
     */
    private suspend fun <T> listCall(what: String, call: suspend () -> Response<List<T>>): Result<List<T>> =
        runCatching {
            val resp = call()
            // The message is the label plus the status code, for example "Błąd pobierania klas:
            // 403".
            if (!resp.isSuccessful) throw IllegalStateException("$what: ${resp.code()}")
            resp.body().orEmpty()
        }

    /**
     * Only the status is checked; the body of a successful response is ignored.
     */
    private suspend fun unitCall(what: String, call: suspend () -> Response<Unit>): Result<Unit> =
        runCatching {
            val resp = call()
            if (!resp.isSuccessful) throw IllegalStateException("$what: ${resp.code()}")
        }
}
