/*
 * Drives the parent's children screen against the test backend: creating, renaming and deleting a
 * child, and resetting its password with a mailed code. One test works on ParentChildrenViewModel
 * directly. Each test gets its own parent and tag from the field initialisers. open logs that
 * parent in, can create one child through the API, mounts the screen and waits until the child is
 * listed.
 */
package com.example.wordplay.ui.parent

import android.os.Looper
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.navigation.compose.composable
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ChildCreateRequest
import com.example.wordplay.network.ChildCreateResponse
import com.example.wordplay.network.ChildDto
import com.example.wordplay.network.LoginRequest
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ParentChildrenScreen

@RunWith(RobolectricTestRunner::class)
class ParentChildrenScreenTest {
    @get:Rule
    val rule = createComposeRule()

    /**
     * JUnit builds a new instance for each test method, so each test gets a new parent with no
     * children.
     */
    private val parent = TestBackend.newUser("ROLE_PARENT", "PARENT")
    /**
     * A six-digit clock suffix for names and logins, so they do not clash with those from earlier
     * runs.
     */
    private val tag = System.nanoTime() % 1_000_000

    private fun open(withChild: Boolean): ChildCreateResponse? {
        loginAs(parent)
        val child = if (withChild) runBlocking {
            // Creates the child with its own login; the response gives the id, display name and
            // username used later.
            ApiHolder.api.createChild(ChildCreateRequest("Ola $tag", null, "ola$tag")).body()!!
        } else null
        rule.setNavContent("parent_children") { nav ->
            composable("parent_children") { ParentChildrenScreen(ApiHolder.api, nav) }
        }
        // When a child was created, waits until its name is listed, so every test starts from a
        // loaded screen.
        child?.let { rule.waitForText(it.displayName) }
        return child
    }

    @Test
    fun aCreatedChildShowsItsLoginAndCanBeRenamed() {
        open(withChild = false)
        rule.waitForText("Brak powiązanych kont dzieci.")
        rule.onNodeWithText("+").performClick()
        rule.onNodeWithText("Nazwa wyświetlana").performTextInput("Jan $tag")
        rule.onNodeWithText("Zapisz").performClick()
        // No login was typed, so the backend makes one from the name: "Jan 123" must give "Login:
        // jan123", shown beside the temporary password.
        rule.waitForText("Nowe dziecko utworzone")
        // the login stands in the dialog, beside the temporary password
        rule.onNode(hasText("Login: jan$tag") and hasAnySibling(hasText("Tymczasowe hasło", substring = true)))
            .assertExists()
        rule.onNodeWithText("OK").performClick()

        rule.onNodeWithContentDescription("Edytuj profil").performClick()
        rule.onNodeWithText("Nazwa wyświetlana").performTextReplacement("Janek $tag")
        rule.onNodeWithText("Zapisz").performClick()
        rule.waitForText("Janek $tag")
        val names = runBlocking { ApiHolder.api.getChildren().body()!!.map { it.displayName } }
        // The server lists only the renamed child, so the rename did not add a second child.
        assertEquals(listOf("Janek $tag"), names)
    }

    /** A child listed without a login keeps its login when only its name is saved. */
    @Test
    fun savingAChildWithoutAListedLoginSendsNoPlaceholder() {
        val child = open(withChild = true)!!
        // Saves through the view model with no UI, using a ChildDto whose username is null.
        val vm = ParentChildrenViewModel(ApiHolder.api)
        vm.openEditDialog(ChildDto(child.childUserId, child.displayName, null))
        vm.saveChild()
        // Idles the main looper inside the wait so work posted to the main thread runs; the wait
        // ends when the dialog closes or an error appears.
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); !vm.uiState.value.showDialog || vm.uiState.value.errorMessage != null }
        assertEquals(null, vm.uiState.value.errorMessage)
        val saved = runBlocking { ApiHolder.api.getChildren().body()!!.single() }
        // The stored username must be unchanged after the save.
        assertEquals(child.username, saved.username)
    }

    @Test
    fun aDeletedChildDisappears() {
        open(withChild = true)
        rule.onNodeWithText("Usuń").performClick()
        rule.waitForText("Usunąć dziecko?")
        // The confirm button is the last node labelled with the delete text, after the delete
        // button in the list.
        rule.onAllNodesWithText("Usuń").onLast().performClick()
        rule.waitForText("Brak powiązanych kont dzieci.")
        assertTrue(runBlocking { ApiHolder.api.getChildren().body()!!.isEmpty() })
    }

    @Test
    fun theMailedCodeSetsTheChildsNewPassword() {
        val child = open(withChild = true)!!
        rule.onNodeWithContentDescription("Reset hasła").performClick()
        rule.onNodeWithText("Zresetuj").performClick()
        rule.waitForText("Kod resetu hasła dziecka")
        // The reset code is sent to the parent, so it is looked up under the parent's username.
        val code = TestBackend.server.lastCode(parent)
        rule.onNodeWithText("Kod resetu").performTextInput(code)
        rule.onNodeWithText("Nowe hasło").performTextInput("nowe123")
        rule.onNodeWithText("Ustaw nowe hasło").performClick()
        // The dialog closing marks the password as set; the wait allows 10 seconds.
        rule.waitForText("Kod resetu hasła dziecka", present = false, timeoutMs = 10_000)
        // Logging in through the API with the new password shows that the new password was stored.
        assertTrue(runBlocking { ApiHolder.api.login(LoginRequest(child.username, "nowe123")).isSuccessful })
    }
}
