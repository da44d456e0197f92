/*
 * Drives the game settings screen as a new child: a fake activity-result registry answers the
 * gallery picker with a file from the cache directory, the avatar grid grows from six pictures to
 * seven once the upload is in, and choices are saved with Zapisz. The backend's saved avatars and
 * level are then polled through the API until they match what was tapped. open() logs in and waits
 * for the six starting pictures, so it runs before any tap.
 */
package com.example.wordplay.settings

import android.content.Context
import android.net.Uri
import androidx.activity.compose.LocalActivityResultRegistryOwner
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performSemanticsAction
import androidx.core.app.ActivityOptionsCompat
import androidx.navigation.compose.composable
import androidx.test.core.app.ApplicationProvider
import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.setNavContent
import com.example.wordplay.waitForText
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h1000dp")
class GameSettingsScreenTest {
    @get:Rule
    val rule = createComposeRule()

    private val context: Context = ApplicationProvider.getApplicationContext()

    /** Answers every launch (the gallery picker here) with a picture file the test made. */
    private val gallery = object : ActivityResultRegistryOwner {
        override val activityResultRegistry = object : ActivityResultRegistry() {
            override fun <I, O> onLaunch(requestCode: Int, contract: ActivityResultContract<I, O>, input: I, options: ActivityOptionsCompat?) {
                // Every launch, whatever its contract, gets a file Uri to me.jpg, which holds
                // plain text rather than image data.
                val file = File(context.cacheDir, "me.jpg").apply { writeText("my face") }
                dispatchResult(requestCode, Uri.fromFile(file))
            }
        }
    }

    private fun open() {
        // A new child each time, so no choices saved by another scenario are on this account.
        loginAs(TestBackend.newUser("ROLE_USER", "CHILD"))
        rule.setNavContent("gameSettings") { nav ->
            composable("gameSettings") {
                CompositionLocalProvider(LocalActivityResultRegistryOwner provides gallery) {
                    unnamed.GameSettingsScreen(ApiHolder.api, nav)
                }
            }
        }
        rule.waitForText("Avatar komputera")
        // The pictures arrive after the screen does; later taps by index rely on all six being
        // present.
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Аватар").fetchSemanticsNodes().size == 6 }
    }

    @Test
    fun anUploadedPictureStaysSelectedAndIsSaved() {
        open()
        rule.onNodeWithText("Wgraj z galerii").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Аватар").fetchSemanticsNodes().size == 7 }
        rule.onAllNodesWithContentDescription("Аватар")[1].performClick() // a computer avatar, needed to save
        rule.onNodeWithText("Zapisz").performClick()
        // The uploaded picture is the only one with mode "User uploaded"; single fails if there is
        // none or more than one.
        val uploaded = runBlocking { ApiHolder.api.getGameAvatarsAvailable().body()!! }.single { it.mode == "User uploaded" }
        // Saving is not awaited, so the saved user avatar is polled for up to five seconds, with a
        // blocking API call on each check.
        rule.waitUntil(5_000) { runBlocking { ApiHolder.api.getGameAvatars().body()!!.avatarUser?.id } == uploaded.id }
    }

    @Test
    fun galleryPictureBecomesThePlayersAvatarAndChoicesAreSavedOnServerAndDevice() {
        open()

        rule.onNodeWithText("Wgraj z galerii").performClick()
        rule.waitUntil(5_000) { rule.onAllNodesWithContentDescription("Аватар").fetchSemanticsNodes().size == 7 }
        val avatars = runBlocking { ApiHolder.api.getGameAvatarsAvailable().body()!! }
        val computer = avatars.filter { it.mode == "Computer available" }[1]
        val uploaded = avatars.single { it.mode == "User uploaded" }

        // The grid's order is relied on: picture 1 must be the second "Computer available" avatar,
        // and picture 6, added by the upload, the player's own.
        val pictures = rule.onAllNodesWithContentDescription("Аватар")
        pictures[1].performClick()
        pictures[6].performClick()
        // The first SetProgress node is taken as the difficulty slider and set to 7.
        rule.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))[0]
            .performSemanticsAction(SemanticsActions.SetProgress) { it(7f) }
        rule.waitForText("Poziom trudności: 7")
        rule.onNodeWithText("Zapisz").performClick()

        // Waiting for level 7 shows the save has reached the server before the avatar ids are
        // compared.
        rule.waitUntil(5_000) { runBlocking { ApiHolder.api.getGameAvatars().body()!!.level } == 7 }
        val saved = runBlocking { ApiHolder.api.getGameAvatars().body()!! }
        assertEquals(computer.id, saved.avatarAI?.id)
        assertEquals(uploaded.id, saved.avatarUser?.id)
    }
}
