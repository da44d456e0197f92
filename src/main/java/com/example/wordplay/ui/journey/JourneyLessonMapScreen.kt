/*
 * Loads a class's journey progress and lesson descriptions from the API, then shows the stages as
 * a list, a flat map or a globe, chosen with a row of tabs. A LaunchedEffect keyed on the class id
 * fills remembered state: completed 0-based stage indices, the hint count, lesson names, and the
 * loading and error flags. The Scaffold body then shows the spinner, the error text or the views,
 * checked in that order. The stage count comes from the number of lesson names, or from the theme
 * table when none arrived, and each stage takes its colours and emblem from that table by index,
 * wrapping around. The globe view appears only when the measured device report meets its
 * requirements; otherwise a card explains the limits.
 */
package com.example.wordplay.ui.journey

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.wordplay.network.ApiHolder
import kotlinx.coroutines.CancellationException

/**
 * Decor for one stage: realm is the region title, edgeColor and floorColor are the two shades
 * passed on to LessonNode, and emblem is the symbol text shown with it.
 */
data class LessonTheme(
    val realm: String,
    val edgeColor: Color,
    val floorColor: Color,
    val emblem: String
)

/**
 * Twenty-six themes whose order fixes which theme each stage index gets; the list size is also the
 * stage count when no lesson names load, so adding or removing entries changes both.
 */
val lessonThemes = listOf(
    LessonTheme("Dzungla", Color(0xFF2E7D32), Color(0xFF66BB6A), "\uD83C\uDF34"),
    LessonTheme("Plac zabaw", Color(0xFFFF8F00), Color(0xFFFFCA28), "\uD83C\uDFA0"),
    LessonTheme("Lustrzany zamek", Color(0xFF7B1FA2), Color(0xFFCE93D8), "\uD83C\uDFF0"),
    LessonTheme("Szafa skarb\u00f3w", Color(0xFFE65100), Color(0xFFFF9800), "\uD83D\uDC57"),
    LessonTheme("Teczowa kraina", Color(0xFFC62828), Color(0xFFEF5350), "\uD83C\uDF08"),
    LessonTheme("Kraina liczb", Color(0xFF1565C0), Color(0xFF42A5F5), "\uD83D\uDD22"),
    LessonTheme("Kuchnia czarodzieja", Color(0xFF4E342E), Color(0xFF8D6E63), "\uD83C\uDF54"),
    LessonTheme("Szkolna przygoda", Color(0xFF37474F), Color(0xFF78909C), "\u270F\uFE0F"),
    LessonTheme("Kraina zabawek", Color(0xFFAD1457), Color(0xFFF06292), "\uD83E\uDDF8"),
    LessonTheme("Dom rodzinny", Color(0xFF6A1B9A), Color(0xFFAB47BC), "\uD83C\uDFE0"),
    LessonTheme("Farma zwierzat", Color(0xFF33691E), Color(0xFF7CB342), "\uD83D\uDC36"),
    LessonTheme("Miasto zawodow", Color(0xFF0D47A1), Color(0xFF1E88E5), "\uD83D\uDC68\u200D\uD83D\uDD27"),
    LessonTheme("Kalendarz magii", Color(0xFF4527A0), Color(0xFF7E57C2), "\uD83D\uDCC5"),
    LessonTheme("Miejska dzungla", Color(0xFF455A64), Color(0xFF90A4AE), "\uD83C\uDFD9\uFE0F"),
    LessonTheme("Kraina akcji", Color(0xFFBF360C), Color(0xFFFF7043), "\uD83C\uDFC3"),
    LessonTheme("Arena sportowa", Color(0xFF1B5E20), Color(0xFF4CAF50), "\u26BD"),
    LessonTheme("Emocjonalny swiat", Color(0xFFF9A825), Color(0xFFFFEE58), "\uD83D\uDE0A"),
    LessonTheme("Farma", Color(0xFF3E2723), Color(0xFF795548), "\uD83D\uDC04"),
    LessonTheme("Niebo i chmury", Color(0xFF0277BD), Color(0xFF4FC3F7), "\u2600\uFE0F"),
    LessonTheme("Magiczne lustro", Color(0xFF880E4F), Color(0xFFEC407A), "\u2728"),
    LessonTheme("Geometryczna kraina", Color(0xFF311B92), Color(0xFF7C4DFF), "\uD83D\uDD36"),
    LessonTheme("Wehikul czasu", Color(0xFF004D40), Color(0xFF26A69A), "\u23F0"),
    LessonTheme("Las i gory", Color(0xFF1B5E20), Color(0xFF81C784), "\uD83C\uDF33"),
    LessonTheme("Tajemniczy dom", Color(0xFF4E342E), Color(0xFFA1887F), "\uD83D\uDEAA"),
    LessonTheme("Pokoj marzen", Color(0xFF5D4037), Color(0xFFBCAAA4), "\uD83D\uDECB\uFE0F"),
    LessonTheme("Wakacyjna wyspa", Color(0xFFE65100), Color(0xFFFFB74D), "\uD83C\uDFD6\uFE0F")
)

// Themes repeat cyclically when there are more stages than themes.
fun themeDecorFor(index: Int): LessonTheme =
    lessonThemes[index % lessonThemes.size]


/**
 * Which body the screen shows below the switcher; the on-screen tab order comes from the tab list
 * in JourneyViewSwitcher, not from the enum order.
 */
enum class JourneyView { LIST, MAP2D, GLOBE }

/**
 * Draws one pill per view and highlights the one equal to view; it holds no state, so a tap only
 * calls onViewSelected, and the caller must store the choice and pass it back before the highlight
 * moves.
 */
@Composable
private fun JourneyViewSwitcher(
    view: JourneyView,
    onViewSelected: (JourneyView) -> Unit,
    modifier: Modifier = Modifier
) {
    // Declared locally, so this pairing of view and label exists only inside this function.
    data class Tab(val view: JourneyView, val label: String)
    val tabs = listOf(
        Tab(JourneyView.LIST, "\uD83D\uDCCB Lista"),
        Tab(JourneyView.MAP2D, "\uD83D\uDDFA\uFE0F Mapa"),
        Tab(JourneyView.GLOBE, "\uD83C\uDF0D Globus")
    )

    // The tinted track is a 12% alpha dark fill behind all pills; padding applied after background
    // insets the pills 4dp inside that fill.
    Row(
        modifier = modifier
            .clip(RoundedCornerShape(20.dp))
            .background(Color(0xFF263238).copy(alpha = 0.12f))
            .padding(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        tabs.forEach { tab ->
            val selected = tab.view == view
            // Unselected tabs get a fully transparent gradient, so both branches hand a Brush to
            // background; clip comes before background and clickable, so the fill and the touch
            // feedback are both rounded.
            Box(
                modifier = Modifier
                    .clip(RoundedCornerShape(16.dp))
                    .background(
                        if (selected)
                            Brush.horizontalGradient(listOf(Color(0xFF5C6BC0), Color(0xFF3949AB)))
                        else
                            Brush.horizontalGradient(
                                listOf(Color.Transparent, Color.Transparent)
                            )
                    )
                    .clickable { onViewSelected(tab.view) }
                    .padding(horizontal = 14.dp, vertical = 8.dp),
                contentAlignment = Alignment.Center
            ) {
                // Colour and weight follow selection: white bold on the indigo gradient, dark
                // medium on the bare track.
                Text(
                    text = tab.label,
                    color = if (selected) Color.White else Color(0xFF37474F),
                    fontSize = 13.sp,
                    fontWeight = if (selected) FontWeight.Bold else FontWeight.Medium
                )
            }
        }
    }
}

/**
 * Explains why the globe is hidden: static minimum requirements first, then this device's RAM,
 * core count and low-RAM flag taken from the measured report.
 */
@Composable
private fun GlobeUnavailableMessage(
    report: DeviceCapabilities.Report,
    modifier: Modifier = Modifier
) {
    Box(modifier = modifier, contentAlignment = Alignment.Center) {
        Card(
            colors = CardDefaults.cardColors(containerColor = Color(0xFFFFF3E0))
        ) {
            Column(
                modifier = Modifier.padding(20.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = "\uD83C\uDF0D",
                    fontSize = 40.sp
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "Globus 3D niedost\u0119pny",
                    color = Color(0xFFE65100),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(8.dp))
                Text(
                    text = "To urz\u0105dzenie ma za ma\u0142o zasob\u00f3w, aby p\u0142ynnie wy\u015bwietli\u0107 globus 3D. " +
                           "Mo\u017cesz korzysta\u0107 z widoku Lista i Mapa.",
                    color = Color(0xFF5D4037),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = "Wymagania minimalne:",
                    color = Color(0xFF37474F),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
                // The RAM figure is the one meetsRequirements checks; the core count is written into
                // the text, so it must be kept in step with MIN_CPU_CORES by hand.
                Text(
                    text = "\u2022 Pami\u0119\u0107 RAM: co najmniej %.1f GB\n".format(
                        DeviceCapabilities.MIN_RAM_GB
                    ) +
                           "\u2022 Procesor: co najmniej 4 rdzenie",
                    color = Color(0xFF37474F),
                    fontSize = 13.sp,
                    textAlign = TextAlign.Center
                )
                Spacer(modifier = Modifier.height(12.dp))
                // Formatted with the default locale, so 3.5 GB may print as 3,5; with 2.5 GB, 4
                // cores and isLowRamDevice true the power-saving suffix is appended, and with the
                // flag false nothing follows the core count.
                Text(
                    text = "To urz\u0105dzenie: %.1f GB RAM, %d rdzeni%s"
                        .format(
                            report.totalRamGb,
                            report.cpuCores,
                            if (report.isLowRamDevice) " (tryb oszcz\u0119dzania pami\u0119ci)" else ""
                        ),
                    color = Color(0xFF9E9E9E),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center
                )
            }
        }
    }
}

// Falls back to a numbered label when the lesson has no usable description.
private fun stageName(names: List<String>, i: Int): String =
    names.getOrNull(i)?.takeIf { it.isNotBlank() } ?: "Etap ${i + 1}"

/**
 * Entry screen for a class's journey; the list view calls onLessonSelected with the 0-based stage
 * index (the first stage passes 0), and the map and globe receive the same callback directly.
 * onBack and onLogout are wired only to the top-bar buttons.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun JourneyLessonMapScreen(
    classId: Long,
    onBack: () -> Unit,
    onLogout: () -> Unit,
    onLessonSelected: (Int) -> Unit
) {
    // Holds 0-based stage positions as the server sends them; they are compared directly with list
    // positions, so stage i is complete exactly when i is in the set.
    var completedLessons by remember { mutableStateOf(setOf<Int>()) }
    var hints by remember { mutableStateOf(0) }

    // Starts true so the first frame shows the spinner rather than an empty list before the effect
    // has run.
    var isLoading by remember { mutableStateOf(true) }
    var errorMessage by remember { mutableStateOf<String?>(null) }

    // Plain remember, so the chosen view survives class changes and recompositions but returns to
    // LIST whenever this screen leaves the composition or is recreated.
    var journeyView by remember { mutableStateOf(JourneyView.LIST) }
    // One entry per lesson in server order, with blank or missing descriptions stored as empty
    // strings so that positions still match stage indices.
    var lessonNames by remember { mutableStateOf<List<String>>(emptyList()) }

    // Keyed on classId, so changing the class refetches progress and names. The spinner and error
    // are reset first; the other remembered values are overwritten by the new responses.
    LaunchedEffect(classId) {
        isLoading = true; errorMessage = null
        try {
            // The two calls run one after the other; a failed progress call sets the error, but
            // the names are still requested, and the error screen is shown afterwards regardless.
            val response = ApiHolder.api.getJourneyProgress(classId)
            if (response.isSuccessful) {
                // A successful response with no body leaves completedLessons and hints at their
                // earlier values, which after a class change are the previous class's.
                response.body()?.let { progress ->
                    completedLessons = progress.completedLessons.toSet()
                    hints = progress.hintsAvailable
                }
            } else {
                errorMessage = "Błąd serwera: ${response.code()}"
            }
            val lessonsResponse = ApiHolder.api.getLessonsForClass(classId)
            // An unsuccessful lessons response sets no error and keeps the current names, so the
            // stage count stays at the theme count if nothing had loaded before.
            if (lessonsResponse.isSuccessful) {
                val lessons = lessonsResponse.body() ?: emptyList()
                // Mapping rather than filtering keeps the list length equal to the lesson count:
                // descriptions "Kolory", null and " " become "Kolory", "" and "", which is three
                // stages.
                lessonNames = lessons.map { it.description?.takeIf { desc -> desc.isNotBlank() } ?: "" }
            }
        } catch (e: CancellationException) {
            // Rethrown so the coroutine can actually cancel; without it the generic catch below
            // would swallow the cancellation and report a connection error for a job that was only
            // cancelled.
            throw e
        } catch (e: Exception) {
            // Any other thrown failure in either call lands here as a connection error; values
            // already written before the throw remain in place.
            errorMessage = "Błąd połączenia: ${e.localizedMessage}"
        }
        // Runs after both the success and the caught-exception paths, so the spinner always ends.
        // Cancellation (a classId change or leaving the screen) is rethrown above and skips this.
        isLoading = false
    }

    // With 10 lesson names there are 10 stages; with none, because there are no lessons or the
    // call failed, there are 26, one per theme.
    val stageCount = if (lessonNames.isNotEmpty()) lessonNames.size else lessonThemes.size

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Mapa Przygody") },
                actions = {
                    if (hints > 0) {
                        // The hint count appears only when it is positive, so zero hints leave
                        // just the logout button.
                        Text("💡 $hints", modifier = Modifier.padding(end = 8.dp), color = Color.White)
                    }
                    IconButton(
                        onClick = onLogout,
                        modifier = Modifier.testTag("logout_button")
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.Logout,
                            contentDescription = "Wyloguj",
                            tint = Color.White
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
                    }
                }
            )
        }
    ) { padding ->
        if (isLoading) {
            // The three branches exclude each other and are checked in this order; the switcher
            // and views appear only after loading ends without an error.
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        } else if (errorMessage != null) {
            // The error replaces the whole body, the view switcher included; nothing on this
            // screen reruns the effect except a new classId.
            Box(
                modifier = Modifier.fillMaxSize().padding(padding),
                contentAlignment = Alignment.Center
            ) {
                // The delegated state property can't be smart-cast, so !! restates the null check
                // made just above.
                Text(
                    text = errorMessage!!,
                    color = Color.Red,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
            }
        } else {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(padding)
            ) {
                // Selecting a tab only writes journeyView; the recomposition that follows picks
                // the matching body in the when below.
                JourneyViewSwitcher(
                    view = journeyView,
                    onViewSelected = { journeyView = it },
                    modifier = Modifier
                        .padding(vertical = 6.dp)
                        .align(Alignment.CenterHorizontally)
                )
                when (journeyView) {
                    JourneyView.LIST -> {
                        LazyColumn(
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 16.dp),
                            contentPadding = PaddingValues(vertical = 8.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            // Stage i is unlocked when it is the first stage or when stage i-1 is
                            // complete: with completed {0, 1}, stages 0 to 2 are open and stage 3
                            // is locked. Themes wrap, so index 26 reuses the first theme.
                            items(stageCount) { i ->
                                val decor = themeDecorFor(i)
                                // lessonNumber and the test tag are 1-based while the click passes
                                // i; the name is passed raw and may be empty, unlike the map's
                                // stageName fallback.
                                LessonNode(
                                    lessonNumber = i + 1,
                                    isUnlocked = i == 0 || (i - 1) in completedLessons,
                                    isCompleted = i in completedLessons,
                                    edgeColor = decor.edgeColor,
                                    floorColor = decor.floorColor,
                                    emblem = decor.emblem,
                                    realm = decor.realm,
                                    name = lessonNames.getOrNull(i) ?: "",
                                    modifier = Modifier.testTag("lesson_node_${i + 1}"),
                                    onClick = { onLessonSelected(i) }
                                )
                            }
                        }
                    }
                    JourneyView.MAP2D -> {
                        // Labels come through stageName, so a missing or blank description shows
                        // as a numbered stage: index 4 becomes "Etap 5".
                        JourneyOverviewMap(
                            completedLessons = completedLessons,
                            onLessonSelected = onLessonSelected,
                            lessonCount = stageCount,
                            labelFor = { stageName(lessonNames, it) },
                            modifier = Modifier
                                .fillMaxSize()
                                .padding(horizontal = 8.dp)
                        )
                    }
                    JourneyView.GLOBE -> {
                        val context = LocalContext.current
                        // remember without keys measures once while the globe branch stays
                        // composed; switching to another view drops the value, so returning to
                        // GLOBE measures the device again.
                        val report = remember { DeviceCapabilities.measure(context) }
                        // Devices below the requirements get the explanation card instead, while
                        // the list and map views stay available to them.
                        if (report.meetsRequirements) {
                            // The globe takes the same stage count and completed set as the other
                            // views, so all three agree on which stages exist and which are done.
                            JourneyGlobe(
                                totalLessons = stageCount,
                                completedLessons = completedLessons,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 8.dp, vertical = 4.dp),
                                onLessonClick = onLessonSelected
                            )
                        } else {
                            GlobeUnavailableMessage(
                                report = report,
                                modifier = Modifier
                                    .fillMaxSize()
                                    .padding(horizontal = 16.dp, vertical = 8.dp)
                            )
                        }
                    }
                }
            }
        }
    }
}
