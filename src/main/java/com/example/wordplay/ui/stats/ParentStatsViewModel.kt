/*
 * Builds a parent's view of a child's learning statistics as a three-level drill-down of classes,
 * lessons and fiszki, held in one Compose state object. A background load walks the API from
 * classes to lessons to fiszki and per-lesson ASR or OCR stats. It turns each level into counts
 * and progress, keeps the class summaries in the state, and caches the lesson and fiszka lists in
 * two maps. Changing the mode or kind resets the selection and starts a new load that cancels the
 * previous one. Selecting and going back only read those caches and never call the API.
 */
package com.example.wordplay.ui.stats

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.wordplay.network.WordPlayApi
import com.example.wordplay.repositories.SettingsRepository
import com.example.wordplay.settings.UserSettings
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class ParentStatsViewModel(
    private val api: WordPlayApi,
    private val settingsRepository: SettingsRepository,
    private val childId: Long
) : ViewModel() {

    /**
     * Every change replaces the whole StatsUiState through copy, so the UI always observes a
     * consistent snapshot.
     */
    val uiState = mutableStateOf(StatsUiState())
    /**
     * Kept in sync with the repository by the collector started in init; only this class can
     * assign it.
     */
    var settings by mutableStateOf(UserSettings())
        private set

    // cache lekcji per klasa
    private val lessonsCacheByClass = mutableMapOf<Long, List<LessonStatsUi>>()

    // cache fiszek per lekcja
    private val fiszkiCacheByLesson = mutableMapOf<Long, List<FiszkaStatsUi>>()

    /**
     * The single in-flight load; cancelled and replaced each time a new load starts.
     */
    private var loadJob: Job? = null

    init {
        // The collection runs for the whole ViewModel lifetime, so later settings changes update
        // the thresholds used by subsequent loads.
        viewModelScope.launch {
            settingsRepository.userSettings.collect { settings = it }
        }
        loadAllForCurrentMode()
    }

    /**
     * Picks the pass threshold that matches the statistic source, so a score counts as passed only
     * against its own threshold.
     */
    private fun currentThreshold(kind: StatsKind): Float =
        when (kind) {
            StatsKind.ASR -> settings.pass_threshold
            StatsKind.OCR -> settings.ocrpass_threshold
        }

    fun changeMode(newMode: AsrDirection) {
        val current = uiState.value
        // Reselecting the current mode is a no-op and triggers no reload.
        if (newMode == current.mode) return

        // The drill-down is cleared before reloading, because cached lessons and fiszki belong to
        // the old mode and would otherwise stay on screen.
        uiState.value = current.copy(
            mode = newMode,
            lessons = emptyList(),
            fiszki = emptyList(),
            selectedClass = null,
            selectedLesson = null
        )

        loadAllForCurrentMode()
    }

    fun changeKind(newKind: StatsKind) {
        val current = uiState.value
        // Same reset-and-reload flow as changeMode, keyed on the statistic source instead of the
        // direction.
        if (newKind == current.kind) return

        uiState.value = current.copy(
            kind = newKind,
            lessons = emptyList(),
            fiszki = emptyList(),
            selectedClass = null,
            selectedLesson = null
        )

        loadAllForCurrentMode()
    }

    /**
     * Główna funkcja:
     * 1) pobiera klasy dziecka
     * 2) dla każdej klasy:
     *    - lekcje
     *    - dla każdej lekcji:
     *        - fiszki
     *        - statystyki (ASR albo OCR, zależnie od wybranego rodzaju)
     */
    private fun loadAllForCurrentMode() {
        // Cancelling here makes the older coroutine throw CancellationException, which the catch
        // block rethrows instead of reporting.
        loadJob?.cancel()
        loadJob = viewModelScope.launch {
            // Mode and kind are captured here for the whole load. A new load cancels the one still
            // running, so only the latest selection writes the classes and caches.
            val current = uiState.value
            // Previously loaded classes stay visible while isLoading is true.
            uiState.value = current.copy(isLoading = true, error = null)

            val kind = current.kind
            // The threshold is read when the load starts, from the saved settings, so a load
            // started in init does not use the default UserSettings thresholds.
            settings = settingsRepository.userSettings.first()
            val threshold = currentThreshold(kind)

            // Both API modes are derived once per load, so every lesson in one load uses the same
            // direction.
            val asrMode = current.mode.apiMode
            val ocrMode = ocrMode(current.mode)

            try {
                val classesResp = api.getClassesForUser(childId)
                // A failed class request aborts the whole load and surfaces as the error message.
                if (!classesResp.isSuccessful) {
                    throw IllegalStateException("Błąd pobierania klas: ${classesResp.code()}")
                }
                // A null body gives an empty class list and a successful, empty result.
                val classes = classesResp.body().orEmpty()

                // Caches are cleared only after the class request succeeds, so a failure there
                // leaves the previous caches intact.
                lessonsCacheByClass.clear()
                fiszkiCacheByLesson.clear()

                val classUiList = mutableListOf<ClassStatsUi>()

                for (klass in classes) {
                    val classId = klass.id ?: continue

                    val lessonsResp = api.getLessonsForClass(classId)
                    // A failed lesson request drops the entire class from the result, not just its
                    // lessons.
                    if (!lessonsResp.isSuccessful) continue

                    val lessons = lessonsResp.body().orEmpty()
                    val lessonUiList = mutableListOf<LessonStatsUi>()

                    for (lesson in lessons) {
                        val lessonId = lesson.id ?: continue

                        // 1) fiszki
                        val fiszkiResp = api.getFiszkiForLesson(lessonId)
                        // A failed fiszki request drops this lesson from the lesson list and from
                        // the cache.
                        if (!fiszkiResp.isSuccessful) continue
                        val fiszki = fiszkiResp.body().orEmpty()

                        // 2) statystyki
                        val stats = when (kind) {
                            // The stats response is not checked; any exception here ends the whole
                            // load in the catch block.
                            StatsKind.ASR -> api.getAsrStatsForLesson(lessonId, asrMode)
                            StatsKind.OCR -> api.getOcrStatsForLesson(lessonId, ocrMode)
                        }

                        // 3) normalizacja
                        val byFiszkaId = stats.associateBy { it.fiszkaId }

                        var started = 0
                        var passed = 0

                        val fiszkiUi = fiszki.mapNotNull { fiszkaDto ->
                            val fiszkaId = fiszkaDto.id ?: return@mapNotNull null
                            val summary = byFiszkaId[fiszkaId]

                            // Null when the stats contain no summary for this fiszka, which counts
                            // as not passed.
                            val scoreFloat: Float? = summary?.score?.toFloat()

                            val fiszka = FiszkaStatsUi(
                                fiszkaId = fiszkaId,
                                wordPl = fiszkaDto.nazwaPl.orEmpty(),
                                wordEn = fiszkaDto.nazwaEn.orEmpty(),
                                lastScore = scoreFloat,
                                poprawne = summary?.poprawne ?: 0,
                                niepoprawne = summary?.niepoprawne ?: 0,
                                audioFile = if (current.mode == AsrDirection.PL_TO_EN) fiszkaDto.audioPathPl else fiszkaDto.audioPathEn
                            )

                            // started and passed are counted independently: started depends on
                            // attempts, passed only on lastScore reaching the threshold.
                            if (fiszka.totalAttempts > 0) started++
                            if (scoreFloat != null && scoreFloat >= threshold) passed++

                            fiszka
                        }

                        // Example: 10 fiszki, 4 with a score at or above 0.7 and 6 with attempts
                        // give passed 4, started 6, notStarted 4 and progress 0.4.
                        val total = fiszki.size
                        val notStarted = total - started

                        lessonUiList.add(
                            LessonStatsUi(
                                lessonId = lessonId,
                                lessonName = lesson.name ?: "Lekcja $lessonId",
                                totalFiszki = total,
                                completedFiszki = passed,
                                startedFiszki = started,
                                notStartedFiszki = notStarted.coerceAtLeast(0),
                                progress = if (total > 0) passed.toFloat() / total else 0f,
                                asrScoreAvg = if (kind == StatsKind.ASR) averageOf(fiszkiUi) else null,
                                ocrScoreAvg = if (kind == StatsKind.OCR) averageOf(fiszkiUi) else null
                            )
                        )

                        // Cached under its lesson id so onLessonSelected can show it without a new
                        // request.
                        fiszkiCacheByLesson[lessonId] = fiszkiUi
                    }

                    lessonsCacheByClass[classId] = lessonUiList

                    val totalLessons = lessonUiList.size
                    // A lesson counts as completed only when every fiszka passed and it has at
                    // least one fiszka; an empty lesson is never completed.
                    val completedLessons = lessonUiList.count { it.completedFiszki == it.totalFiszki && it.totalFiszki > 0 }
                    val startedLessons = lessonUiList.count { it.startedFiszki > 0 && it.completedFiszki < it.totalFiszki }
                    // Example: 5 lessons with 2 completed and 1 started leave 2 not started.
                    val notStartedLessons = totalLessons - completedLessons - startedLessons

                    classUiList.add(
                        ClassStatsUi(
                            classId = classId,
                            className = klass.name ?: "Klasa $classId",
                            totalLessons = totalLessons,
                            completedLessons = completedLessons,
                            startedLessons = startedLessons.coerceAtLeast(0),
                            notStartedLessons = notStartedLessons.coerceAtLeast(0),
                            progress = if (totalLessons > 0) completedLessons.toFloat() / totalLessons else 0f
                        )
                    )
                }

                // The selection is reset because the caches behind any earlier selection were just
                // rebuilt.
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = null,
                    classes = classUiList,
                    lessons = emptyList(),
                    fiszki = emptyList(),
                    selectedClass = null,
                    selectedLesson = null
                )

            } catch (e: Exception) {
                // Cancellation must propagate so a superseded load ends silently and does not
                // overwrite the newer load's state.
                if (e is CancellationException) throw e
                // On failure the previous classes stay in the state next to the error text.
                uiState.value = uiState.value.copy(
                    isLoading = false,
                    error = "Nie udało się pobrać statystyk dziecka: ${e.localizedMessage}"
                )
            }
        }
    }

    // UI callbacks

    fun onClassSelected(classId: Long) {
        // An id not in the current class list is ignored.
        val selected = uiState.value.classes.firstOrNull { it.classId == classId } ?: return
        // Lessons come from the cache of the last completed load; a class with no cached lessons
        // shows an empty list.
        val lessons = lessonsCacheByClass[classId].orEmpty()
        uiState.value = uiState.value.copy(
            selectedClass = selected,
            lessons = lessons,
            fiszki = emptyList(),
            selectedLesson = null
        )
    }

    fun onLessonSelected(lessonId: Long) {
        // Only lessons of the currently shown list can be selected, so a class must be selected
        // first.
        val lesson = uiState.value.lessons.firstOrNull { it.lessonId == lessonId } ?: return
        val fiszki = fiszkiCacheByLesson[lessonId].orEmpty()
        uiState.value = uiState.value.copy(
            selectedLesson = lesson,
            fiszki = fiszki
        )
    }

    /**
     * Returns to the lesson list of the still selected class; the fiszki cache is kept.
     */
    fun onBackFromLesson() {
        uiState.value = uiState.value.copy(
            selectedLesson = null,
            fiszki = emptyList()
        )
    }

    /**
     * Returns to the class list; all caches stay, so reselecting a class needs no reload.
     */
    fun onBackFromClass() {
        uiState.value = uiState.value.copy(
            selectedClass = null,
            selectedLesson = null,
            lessons = emptyList(),
            fiszki = emptyList()
        )
    }
}
