package com.example.wordplay.ui.parent

import android.os.Looper
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.setNavContent
import com.example.wordplay.ui.stats.ParentStatsViewModel
import com.example.wordplay.ui.stats.StatsKind
import com.example.wordplay.ui.stats.seedStats
import com.example.wordplay.waitForText
import kotlinx.coroutines.CompletableDeferred
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import unnamed.ParentChildStatsScreen
import unnamed.ParentProgressChildrenScreen
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "land")
class ParentProgressChildrenScreenTest {
    @get:Rule
    val rule = createComposeRule()

    @Test
    fun theParentPicksAChildAndReadsItsStatsDownToTheFlashcard() {
        val seed = seedStats()
        loginAs(seed.parent)
        rule.setNavContent("parent_progress_children") { nav ->
            composable("parent_progress_children") { ParentProgressChildrenScreen(ApiHolder.api, nav) }
            composable(
                "parent_child_stats/{childId}/{childName}",
                arguments = listOf(
                    navArgument("childId") { type = NavType.LongType },
                    navArgument("childName") { type = NavType.StringType }
                )
            ) { ParentChildStatsScreen(ApiHolder.api, nav) }
        }
        val name = "Kid " + seed.child.removePrefix("kid")
        rule.waitForText(name)
        rule.onNodeWithText("Wybierz dziecko").assertExists()
        rule.onNodeWithText(name).performClick()
        rule.waitForText("Postępy: $name")
        rule.waitForText(seed.className)

        rule.onNodeWithText("Sprawne Oko").performClick()
        rule.waitForText(seed.className)
        rule.onNodeWithText("🇺🇸 ➜ 🇵🇱").performClick()
        rule.waitForText(seed.className)
        rule.onNodeWithText(seed.className).performClick()
        rule.waitForText("👁️ Sprawne Oko: 66", substring = true)
        rule.onNodeWithText(seed.lessonName).performClick()
        rule.waitForText("📊 Wynik z ostatniej powtórki: 67%")

        rule.onNodeWithContentDescription("Wstecz").performClick()
        rule.waitForText("📚 Klasa: ${seed.className}")
    }

    /** The first (speech) load is held until the second (writing) one has shown its classes. */
    @Test
    fun aLoadForAnEarlierKindThatEndsLastDoesNotReplaceTheNewerOne() {
        val seed = seedStats()
        loginAs(seed.parent)
        val gate = CompletableDeferred<Unit>()
        var calls = 0
        val api = object : WordPlayApi by ApiHolder.api {
            override suspend fun getClassesForUser(userId: Long): Response<List<ClassDto>> {
                if (calls++ == 0) gate.await()
                return ApiHolder.api.getClassesForUser(userId)
            }
        }
        val vm = ParentStatsViewModel(api, SettingsRepository(RuntimeEnvironment.getApplication()), seed.childId)
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); calls == 1 } // the first load is held
        vm.changeKind(StatsKind.OCR)
        rule.waitUntil(5_000) { shadowOf(Looper.getMainLooper()).idle(); vm.uiState.value.classes.isNotEmpty() }
        gate.complete(Unit)
        repeat(100) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        val state = vm.uiState.value
        assertEquals(StatsKind.OCR, state.kind)
        assertEquals(null, state.error)
        assertEquals(0, state.classes.single().completedLessons) // no written answer from Polish
    }
}
