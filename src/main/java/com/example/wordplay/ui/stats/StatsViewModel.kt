/*
 * Loads learning statistics for every class, lesson and flashcard (fiszka) from WordPlayApi and
 * exposes them as Compose state for a drill-down screen. One load walks classes, then each class's
 * lessons, then each lesson's fiszki plus their ASR or OCR summaries, and scores them against the
 * threshold from the saved settings. It fills two caches keyed by class and lesson id, so
 * selecting a class or lesson later is served from memory without network calls. Changing mode or
 * kind clears the selection and starts a new load, cancelling any load still running.
 */
package com.example.wordplay.ui.stats

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.StatsSummaryDto
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.settings.UserSettings
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

// funkcja do OCR: PL_TO_EN => "PL_EN", inaczej "EN_PL"
fun ocrMode(mode: AsrDirection): String =
    when (mode) {
        AsrDirection.PL_TO_EN -> "PL_EN"
        AsrDirection.EN_TO_PL -> "EN_PL"
    }

/**
 * Both functions take one AsrDirection and would get the same JVM signature, so this one needs a
 * distinct JVM name; it yields lowercase language codes, not the uppercase pair strings.
 */
@JvmName("ocrModeOf")
fun AsrDirection.ocrMode(): String = when (this) {
    AsrDirection.PL_TO_EN -> "pl"
    AsrDirection.EN_TO_PL -> "en"
}

/** Average of the scores the fiszki have; null when none has one. */
internal fun averageOf(fiszki: List<FiszkaStatsUi>): Float? =
    fiszki.mapNotNull { it.lastScore }.takeIf { it.isNotEmpty() }?.average()?.toFloat()

/**
 * Owns uiState, the two caches, the current load job and a mirror of the user settings.
 */
class StatsViewModel(
    private val api: WordPlayApi,
    private val settingsRepository: SettingsRepository
) : ViewModel() {

    // Kept current by the collector in init and refreshed at the start of each load; toggleLang
    // reads it.
    var settings by mutableStateOf(UserSettings())
        private set


    // The pass threshold depends on the stats kind, so ASR and OCR can use different cut-offs.
    private fun currentThreshold(kind: StatsKind): Float =
        when (kind) {
            StatsKind.ASR -> settings.pass_threshold
            StatsKind.OCR -> settings.ocrpass_threshold
        }

    val uiState = mutableStateOf(StatsUiState())

    // Filled only by loadAllForCurrentMode and read by onClassSelected.
    private val lessonsCacheByClass = mutableMapOf<Long, List<LessonStatsUi>>()
    private val fiszkiCacheByLesson = mutableMapOf<Long, List<FiszkaStatsUi>>()

    /** The running load; a new one cancels it, so an older selection never overwrites a newer one. */
    private var loadJob: Job? = null

    init {

        // Runs for the ViewModel's lifetime.
        viewModelScope.launch {
            settingsRepository.userSettings.collect { newSettings ->
                settings = newSettings

            }
        }

        // The first load does not wait for the collector above, because it reads the settings
        // itself.
        loadAllForCurrentMode()
    }

    fun changeMode(newMode: AsrDirection) {
        val state = uiState.value
        // Reselecting the current mode does nothing and starts no reload.
        if (newMode == state.mode) return

        // Drops the old mode's drill-down before reloading, so no lessons or fiszki from the
        // previous mode stay on screen.
        uiState.value = state.copy(
            mode = newMode,
            lessons = emptyList(),
            fiszki = emptyList(),
            selectedClass = null,
            selectedLesson = null
        )
        loadAllForCurrentMode()
    }

    // Same reset and reload as changeMode, for switching between ASR and OCR stats.
    fun changeKind(newKind: StatsKind) {
        val state = uiState.value
        if (newKind == state.kind) return

        uiState.value = state.copy(
            kind = newKind,
            lessons = emptyList(),
            fiszki = emptyList(),
            selectedClass = null,
            selectedLesson = null
        )
        loadAllForCurrentMode()
    }

    fun loadAllForCurrentMode() {
        // Cancellation takes effect at the old coroutine's next suspension point.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // The snapshot fixes mode and kind for the whole load; the final write uses
            // uiState.value instead, so fields changed meanwhile are kept.
            val current = uiState.value
            uiState.value = current.copy(isLoading = true, error = null)

            val kind = current.kind
            // The threshold is read once, when the load starts, from the saved settings, so a later
            // settings change does not re-score already loaded stats.
            settings = settingsRepository.userSettings.first()
            val threshold = currentThreshold(kind)

            val asrMode = current.mode.apiMode              // tylko ASR
            val ocrModeStr = ocrMode(current.mode)          // PL_EN / EN_PL (tylko OCR)

            try {
                // 1) wszystkie klasy ucznia
                val classesResp = api.getClasses()
                // A failed class request aborts the whole load and ends in the catch block, which
                // shows the HTTP code in the error.
                if (!classesResp.isSuccessful) {
                    throw IllegalStateException("Błąd pobierania klas: ${classesResp.code()}")
                }
                // A null body is treated as no classes, giving an empty but successful result.
                val classesDtos = classesResp.body().orEmpty()

                // Both caches are cleared before refilling, so a selection made while this load
                // runs finds no lessons until it completes.
                lessonsCacheByClass.clear()
                fiszkiCacheByLesson.clear()

                val classesUi = mutableListOf<ClassStatsUi>()

                for (classDto in classesDtos) {
                    // Classes without an id are skipped entirely.
                    val classId = classDto.id ?: continue

                    // 2) lekcje w danej klasie
                    val lessonsResp = api.getLessonsForClass(classId)
                    // A failed lesson request still adds the class, with zero lessons.
                    if (!lessonsResp.isSuccessful) continue
                    val lessonsDtos = lessonsResp.body().orEmpty()

                    val lessonsUi = mutableListOf<LessonStatsUi>()

                    for (lessonDto in lessonsDtos) {
                        val lessonId = lessonDto.id ?: continue

                        // 3) wszystkie fiszki w lekcji
                        val fiszkiResp = api.getFiszkiForLesson(lessonId)
                        // A lesson whose fiszki request fails is left out of its class.
                        if (!fiszkiResp.isSuccessful) continue
                        val fiszkiDtos = fiszkiResp.body().orEmpty()

                        // 4) pobierz statystyki ASR/OCR z backendu
                        val statsDtos: List<StatsSummaryDto> = when (kind) {
                            StatsKind.ASR -> api.getAsrStatsForLesson(
                                lessonId = lessonId,
                                mode = asrMode
                            )
                            StatsKind.OCR -> api.getOcrStatsForLesson(
                                lessonId = lessonId,
                                mode = ocrModeStr        // ← OCR: PL_EN / EN_PL
                            )
                        }

                        // If two summaries share a fiszkaId, the later one wins.
                        val statsByFiszkaId = statsDtos.associateBy { it.fiszkaId }

                        // 5) zbuduj UI-owe fiszki + policz zaliczone
                        var completedCount = 0
                        var startedCount = 0

                        // Fiszki without an id are left out of the list but still counted in
                        // totalFiszki; with 5 DTOs and one lacking an id, the list has 4 and
                        // totalFiszki is 5.
                        val fiszkiUi = fiszkiDtos.mapNotNull { fiszkaDto ->
                            val fiszkaId = fiszkaDto.id ?: return@mapNotNull null
                            val summary = statsByFiszkaId[fiszkaId]

                            // A fiszka with no summary gets a null score and zero correct and
                            // incorrect counts.
                            val score = summary?.score?.toFloat()
                            val ok = summary?.poprawne ?: 0
                            val bad = summary?.niepoprawne ?: 0

                            // The audio file follows the mode: Polish audio for PL_TO_EN,
                            // otherwise English.
                            val fiszka = FiszkaStatsUi(
                                fiszkaId = fiszkaId,
                                wordPl = fiszkaDto.nazwaPl.orEmpty(),
                                wordEn = fiszkaDto.nazwaEn.orEmpty(),
                                lastScore = score,
                                poprawne = ok,
                                niepoprawne = bad,
                                audioFile = if (current.mode == AsrDirection.PL_TO_EN) fiszkaDto.audioPathPl else fiszkaDto.audioPathEn
                            )

                            // Started and completed are counted separately, so a passed fiszka
                            // that has attempts counts in both.
                            if (fiszka.totalAttempts > 0) startedCount++
                            if (score != null && score >= threshold) completedCount++

                            fiszka
                        }

                        val totalFiszki = fiszkiDtos.size
                        // For example, 10 fiszki with 4 started and 3 at or above a 0.8 threshold
                        // give 6 not started and a progress of 0.3.
                        val notStartedCount = (totalFiszki - startedCount).coerceAtLeast(0)

                        val lessonProgress =
                            if (totalFiszki > 0) completedCount.toFloat() / totalFiszki else 0f

                        // Only the average for the active kind is set; the other stays null.
                        lessonsUi += LessonStatsUi(
                            lessonId = lessonId,
                            lessonName = lessonDto.name ?: "Lekcja $lessonId",
                            totalFiszki = totalFiszki,
                            completedFiszki = completedCount,
                            startedFiszki = startedCount,
                            notStartedFiszki = notStartedCount,
                            progress = lessonProgress,
                            asrScoreAvg = if (kind == StatsKind.ASR) averageOf(fiszkiUi) else null,
                            ocrScoreAvg = if (kind == StatsKind.OCR) averageOf(fiszkiUi) else null
                        )

                        fiszkiCacheByLesson[lessonId] = fiszkiUi
                    }

                    // cache lekcji dla tej klasy
                    lessonsCacheByClass[classId] = lessonsUi

                    // 6) statystyki klasy
                    val totalLessons = lessonsUi.size
                    // A lesson counts as completed only if it has fiszki and all of them passed.
                    val completedLessons =
                        lessonsUi.count { it.totalFiszki > 0 && it.completedFiszki == it.totalFiszki }
                    // A lesson counts as started if some fiszka has attempts but not all have
                    // passed. Lessons with no fiszki fall into not started.
                    val startedLessons =
                        lessonsUi.count { it.startedFiszki > 0 && it.completedFiszki < it.totalFiszki }
                    // For example, 5 lessons with 2 completed and 2 started give 1 not started and
                    // a class progress of 0.4.
                    val notStartedLessons =
                        (totalLessons - completedLessons - startedLessons).coerceAtLeast(0)

                    val classProgress =
                        if (totalLessons > 0) completedLessons.toFloat() / totalLessons else 0f

                    classesUi += ClassStatsUi(
                        classId = classId,
                        className = classDto.name ?: "Klasa $classId",
                        totalLessons = totalLessons,
                        completedLessons = completedLessons,
                        startedLessons = startedLessons,
                        notStartedLessons = notStartedLessons,
                        progress = classProgress
                    )
                }

                // After a reload the screen returns to the class list with nothing selected.
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = null,
                    classes = classesUi,
                    lessons = emptyList(),
                    fiszki = emptyList(),
                    selectedClass = null,
                    selectedLesson = null
                )
            } catch (ex: Exception) {
                // Rethrowing lets a cancelled load end quietly instead of overwriting the newer
                // load's state with an error.
                if (ex is CancellationException) throw ex
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = "Nie udało się pobrać statystyk: ${ex.localizedMessage}"
                )
            }
        }
    }

    // Unknown ids are ignored; lessons come from the cache, or stay empty if that class was not
    // cached.
    fun onClassSelected(classId: Long) {
        val clazz = uiState.value.classes.firstOrNull { it.classId == classId } ?: return
        val lessons = lessonsCacheByClass[classId].orEmpty()
        uiState.value = uiState.value.copy(
            selectedClass = clazz,
            lessons = lessons,
            selectedLesson = null,
            fiszki = emptyList()
        )
    }

    fun onLessonSelected(lessonId: Long) {
        // Only lessons of the currently shown class are searched, so ids from other classes are
        // ignored.
        val lesson = uiState.value.lessons.firstOrNull { it.lessonId == lessonId } ?: return
        val fiszki = fiszkiCacheByLesson[lessonId].orEmpty()

        uiState.value = uiState.value.copy(
            selectedLesson = lesson,
            fiszki = fiszki
        )
    }

    // Leaves the selected class and its lesson list in place, returning to that class's lessons.
    fun onBackFromLesson() {
        uiState.value = uiState.value.copy(
            selectedLesson = null,
            fiszki = emptyList()
        )
    }

    // Clears both levels, returning to the class list.
    fun onBackFromClass() {
        uiState.value = uiState.value.copy(
            selectedClass = null,
            lessons = emptyList(),
            selectedLesson = null,
            fiszki = emptyList()
        )
    }

    /** Switches the saved app language between Polish and English. */
    fun toggleLang() {
        viewModelScope.launch {
            // Any language other than "pl" switches to "pl"; the new value reaches settings
            // through the collector in init.
            settingsRepository.setLanguage(if (settings.language == "pl") "en" else "pl")
        }
    }
}
