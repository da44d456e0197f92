/*
 * Turns flashcard DTOs into gap-fill questions and grades typed answers. buildQuestion trims the
 * English word and uses findWordMatch to blank its first whole-word occurrence in the English
 * sentence, or falls back to a Polish-based prompt when no sentence exists. isCorrect compares
 * normalized input with the answer and an optional extra form, and averageScore gives the fraction
 * of results marked correct.
 */
package com.example.wordplay.ui.learning

import com.example.wordplay.network.FiszkaDto

object GapFillLogic {

    fun buildQuestion(fiszka: FiszkaDto): GapQuestion? {
        val targetWord = fiszka.nazwaEn?.trim().orEmpty()
        if (targetWord.isBlank()) return null

        val originalSentence = fiszka.opisEn?.trim().orEmpty()
        val polish = fiszka.nazwaPl?.trim()?.takeIf { it.isNotBlank() }
        val match = findWordMatch(originalSentence, targetWord)

        var blankedForm: String? = null
        // Branch order matters: a blank sentence wins over any match, and a sentence without the
        // word is shown unchanged with no gap. For example, word "cat" in "Two cats sleep" blanks
        // "cats" and records it as blankedForm.
        val promptSentence = when {
            originalSentence.isBlank() && polish == null -> "Wpisz słowo po angielsku"
            originalSentence.isBlank() -> "Wpisz po angielsku: $polish"
            match != null -> {
                blankedForm = match.value
                originalSentence.replaceRange(match.range, GAP_PLACEHOLDER)
            }
            else -> originalSentence
        }

        return GapQuestion(
            fiszka = fiszka,
            answer = targetWord,
            promptSentence = promptSentence,
            hint = polish,
            blankedForm = blankedForm
        )
    }

    fun buildQuestions(fiszki: List<FiszkaDto>): List<GapQuestion> =
        fiszki.mapNotNull(::buildQuestion)

    fun findWordMatch(sentence: String, word: String): MatchResult? {
        val trimmedWord = word.trim()
        if (trimmedWord.isBlank() || sentence.isBlank()) return null
        // Escaping makes regex metacharacters in the word, such as a dot, match literally.
        val escaped = Regex.escape(trimmedWord)
        // Whole-word match, optionally followed by a plural "s"/"es" suffix
        val pattern = Regex("(?<![\\p{L}])$escaped(?:es|s)?(?![\\p{L}])", RegexOption.IGNORE_CASE)
        return pattern.find(sentence)
    }

    fun containsWord(sentence: String, word: String): Boolean =
        findWordMatch(sentence, word) != null

    fun normalize(text: String): String =
        text.trim()
            .lowercase()
            .replace("\\s+".toRegex(), " ")

    fun isCorrect(typed: String, expected: String, alsoAccept: String? = null): Boolean {
        val normalizedTyped = normalize(typed)
        // Blank or whitespace-only input is never correct, even when expected is blank too.
        if (normalizedTyped.isEmpty()) return false

        val acceptable = buildList {
            add(expected)
            alsoAccept?.let { add(it) }
        }

        return acceptable.any { candidate ->
            normalizedTyped == normalize(candidate)
        }
    }

    fun averageScore(results: List<GapResult>): Double {
        if (results.isEmpty()) return 0.0
        val correct = results.count { it.isCorrect }
        // For example, 3 correct of 4 results gives 0.75; an empty list returns 0.0 rather than
        // dividing by zero.
        return correct.toDouble() / results.size
    }
}
