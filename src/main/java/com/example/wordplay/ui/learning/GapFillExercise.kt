/*
 * Runs a fill-in-the-gap quiz over a list of flashcards: GapFillLogic turns them into questions
 * once per list, they are shown one at a time, and each typed answer is checked and appended to a
 * results list that goes to onFinished after the last question. The state is the question index,
 * the typed text, a three-way checked flag and the results list. The keyboard's single action
 * button drives the flow: the first press calls submit, which records a result and sets checked,
 * and the next press calls advance. The same header, sentence card, answer box, image and keyboard
 * pieces are arranged in two columns in landscape or in one scrolling column in portrait.
 */
package com.example.wordplay.ui.learning

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.FiszkaDto
import com.example.wordplay.ui.theme.isLandscape

/**
 * Ćwiczenie „Uzupełnij lukę”.
 *
 * Uczeń dostaje angielskie zdanie z luką i wpisuje brakujące słowo ekranową klawiaturą.
 * Ćwiczenie buduje zdania z fiszek, pokazuje je po kolei, zbiera odpowiedzi i po ostatnim
 * raportuje wyniki przez [onFinished]. Widok dostosowuje się do orientacji przez [isLandscape]:
 *   - portret: jedna kolumna, wszystko jedno pod drugim;
 *   - krajobraz: dwie kolumny — lewa ze zdaniem, odpowiedzią i obrazkiem, prawa z klawiaturą.
 */
@Composable
fun GapFillExercise(
    fiszki: List<FiszkaDto>,
    onFinished: (List<GapResult>) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Pytania zbudowane raz dla danego zestawu fiszek.
    val questions = remember(fiszki) { GapFillLogic.buildQuestions(fiszki) }
    // Position in questions; only advance changes it, and advance never moves it past
    // questions.size - 1.
    var index by remember { mutableStateOf(0) }       // które pytanie obecnie pokazujemy
    // Built one key at a time by the keyboard callbacks; unlike checked it is not keyed on index,
    // so advance has to clear it itself.
    var typed by remember { mutableStateOf("") }      // co użytkownik wpisał
    // null = jeszcze nie sprawdzone; true/false = wynik po wciśnięciu „Sprawdź”.
    var checked by remember(index) { mutableStateOf<Boolean?>(null) }  // reset przy zmianie pytania
    // Zebrane odpowiedzi — po ostatnim pytaniu raportujemy je w onFinished.
    val results = remember { mutableStateListOf<GapResult>() }

    // With no questions, show a centred message and return early, before questions[index] would be
    // read from an empty list.
    if (questions.isEmpty()) {
        Box(modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            Text(
                "Brak zdań do ćwiczenia w tej lekcji.",
                color = Color(0xFF757575),
                textAlign = TextAlign.Center,
            )
        }
        return
    }

    // Read again on every recomposition, so changing index switches every block below to the new
    // question.
    val question = questions[index]
    val landscape = isLandscape()

    // Sprawdzenie odpowiedzi — tylko raz na pytanie.
    fun submit() {
        // Makes checking happen once per question, so a repeated submit cannot add a second
        // GapResult for the same question.
        if (checked != null) return
        // Whether the answer counts is decided by GapFillLogic.isCorrect from the typed text, the
        // expected answer and the blanked form.
        val correct = GapFillLogic.isCorrect(typed, question.answer, question.blankedForm)
        // Each question is submitted exactly once before advance can run, so results holds one
        // entry per question, in question order, when onFinished fires.
        results.add(GapResult(question, typed, correct))
        // Setting checked locks the letter keys, colours the answer box and turns the button into
        // "Dalej" or "Zakończ".
        checked = correct
    }

    // Przejście do następnego pytania albo zakończenie po ostatnim.
    fun advance() {
        // With 5 questions, on index 4 the test 4 + 1 >= 5 holds, so results are reported and
        // index stays on the last question; toList passes a separate list rather than the state
        // list itself.
        if (index + 1 >= questions.size) {
            onFinished(results.toList())
            return
        }
        index += 1
        // Clears the previous answer, because typed keeps its value across index changes.
        typed = ""
        checked = null
    }

    // Nagłówek: tytuł, numer zdania i pasek postępu.
    val progressBlock: @Composable () -> Unit = {
        Text(
            "Uzupełnij angielskie zdanie",
            fontSize = 15.sp,
            fontWeight = FontWeight.Medium,
            color = Color(0xFF6C63FF),
        )
        Spacer(Modifier.height(6.dp))
        Text(
            "Zdanie ${index + 1} / ${questions.size}",
            fontSize = 13.sp,
            color = Color(0xFF757575),
        )
        LinearProgressIndicator(
            progress = { (index + 1).toFloat() / questions.size },
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 6.dp),
        )
    }

    // Karta ze zdaniem z luką i opcjonalną podpowiedzią.
    val sentenceCard: @Composable () -> Unit = {
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = Color(0xFFF3F0FF)),
        ) {
            Column(Modifier.padding(16.dp)) {
                // The sentence with the gap is drawn slightly larger in landscape, 22 sp against
                // 20 sp.
                Text(
                    question.promptSentence,
                    modifier = Modifier.fillMaxWidth(),
                    fontSize = if (landscape) 22.sp else 20.sp,
                    fontWeight = FontWeight.Medium,
                    color = Color(0xFF1C1B1F),
                    textAlign = TextAlign.Center,
                )
                // The hint line and its spacer are inside let, so a question without a hint leaves
                // no empty gap.
                question.hint?.let { hint ->
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Podpowiedź: $hint",
                        modifier = Modifier.fillMaxWidth(),
                        fontSize = 14.sp,
                        color = Color(0xFF6C63FF),
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }
    }

    // Pole z wpisaną odpowiedzią; kolor tła i obrysu zależy od wyniku sprawdzenia.
    val answerBox: @Composable () -> Unit = {
        val bg = when (checked) {
            // The background follows the three states of checked: green tint for correct, red tint
            // for wrong, white before checking.
            true -> Color(0xFFE8F5E9)
            false -> Color(0xFFFDECEA)
            null -> Color.White
        }
        val border = when (checked) {
            // The border uses stronger shades of the same three-way choice; the neutral violet
            // shows while the answer is still being typed.
            true -> Color(0xFF4CAF50)     // dobrze — zielony obrys
            false -> Color(0xFFE53935)    // źle — czerwony obrys
            null -> Color(0xFFBEB5FF)
        }
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(12.dp),
            colors = CardDefaults.cardColors(containerColor = bg),
            border = BorderStroke(2.dp, border),
        ) {
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(14.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // A blank or whitespace-only answer shows a grey ellipsis placeholder instead of
                // empty text.
                Text(
                    text = typed.ifBlank { "…" },
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    color = if (typed.isBlank()) Color(0xFFBDBDBD) else Color(0xFF1C1B1F),
                )
                // Po sprawdzeniu — poprawna odpowiedź (gdy pomyłka) albo pochwała.
                if (checked == false) {
                    // Only a wrong answer reveals question.answer; a correct one gets the praise
                    // line below instead.
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Poprawnie: ${question.answer}",
                        modifier = Modifier
                            .background(Color(0xFFFFF9C4), RoundedCornerShape(6.dp))
                            .padding(horizontal = 8.dp, vertical = 4.dp),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFFB71C1C),
                    )
                } else if (checked == true) {
                    Spacer(Modifier.height(6.dp))
                    Text(
                        "Brawo! ✅",
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Medium,
                        color = Color(0xFF2E7D32),
                    )
                }
            }
        }
    }

    // Obrazek z fiszki; gdy fiszka nie ma id, pokazujemy napis zastępczy.
    val answerImage: @Composable (Modifier) -> Unit = { imgModifier ->
        val imageUrl = question.fiszka.id?.let { ApiHolder.fullUrl("api/fiszki/learning/$it/image") }
        Box(
            imgModifier.background(Color(0xFFF3F0FF), RoundedCornerShape(16.dp)),
            contentAlignment = Alignment.Center,
        ) {
            // imageUrl is null only when the flashcard has no id; otherwise it is built by
            // ApiHolder.fullUrl from a path that contains that id.
            if (imageUrl != null) {
                // Coil loads the image from the URL; ContentScale.Fit keeps the whole picture
                // inside the box the caller sized.
                AsyncImage(
                    model = imageUrl,
                    contentDescription = "Ilustracja",
                    contentScale = ContentScale.Fit,
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(8.dp),
                )
            } else {
                // Placeholder shown instead of the image when the flashcard has no id.
                Text(
                    "Brak obrazka",
                    style = MaterialTheme.typography.bodySmall,
                    color = Color(0xFF9E9E9E),
                )
            }
        }
    }

    // Uses the same test as advance, so the button reads "Zakończ" exactly when the next press
    // will call onFinished; with 3 questions that is on index 2.
    val isLast = index + 1 >= questions.size

    // Klawiatura: pierwsze wciśnięcie przycisku sprawdza, kolejne przechodzi dalej / kończy.
    val keyboard: @Composable () -> Unit = {
        WordInputKeyboard(
            onLetter = { c: Char ->
                if (checked == null) typed = typed + c
            },
            onBackspace = {
                if (checked == null && typed.isNotEmpty()) typed = typed.dropLast(1)
            },
            onSubmit = {
                if (checked == null) submit() else advance()
            },
            submitEnabled = checked != null || typed.isNotBlank(),   // po sprawdzeniu przycisk zawsze klikalny („Dalej”)
            keysEnabled = checked == null,                           // klawisze aktywne tylko przed sprawdzeniem
            submitLabel = if (checked == null) "Sprawdź" else if (isLast) "Zakończ" else "Dalej",
        )
    }

    // The orientation is read once per recomposition; both branches reuse the same pieces, so
    // state such as typed or checked is unaffected when the layout switches.
    if (landscape) {
        // Krajobraz: lewa kolumna przewijana z treścią ćwiczenia, prawa z klawiaturą.
        Row(
            modifier
                .fillMaxSize()
                .padding(12.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // Both columns have weight 1f, so they split the row's width equally, and each has its
            // own scroll state, so they scroll independently.
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top,
            ) {
                // The header shows "Zdanie n / total" and a bar at (index + 1) / size, so question
                // 2 of 4 fills it to 0.5.
                progressBlock()
                Spacer(Modifier.height(8.dp))
                sentenceCard()
                Spacer(Modifier.height(8.dp))
                answerBox()
                Spacer(Modifier.height(8.dp))
                // Wysokość obrazka ograniczona, żeby nie zajmował całej kolumny.
                answerImage(Modifier.fillMaxWidth().heightIn(min = 140.dp, max = 260.dp))
            }
            // The keyboard is centred vertically but still scrolls if it is taller than the
            // screen.
            Column(
                Modifier
                    .weight(1f)
                    .fillMaxHeight()
                    .verticalScroll(rememberScrollState()),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Center,
            ) {
                // Letter and backspace keys only work before checking; the button is enabled once
                // typed is non-blank and always after checking, when it moves on instead of
                // checking again.
                keyboard()
            }
        }
    } else {
        // Portret: jedna przewijana kolumna, klawiatura na dole.
        Column(
            modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // Portrait puts everything in one scrolling column; padding comes after
            // verticalScroll, so the padding scrolls together with the content.
            progressBlock()
            Spacer(Modifier.height(8.dp))
            sentenceCard()
            Spacer(Modifier.height(8.dp))
            answerBox()
            Spacer(Modifier.height(8.dp))
            // The portrait image is smaller than in landscape, 120 to 200 dp, which leaves room
            // for the keyboard below.
            answerImage(Modifier.fillMaxWidth().heightIn(min = 120.dp, max = 200.dp))
            Spacer(Modifier.height(12.dp))
            // The keyboard comes last, so on short screens the user scrolls down to reach it.
            keyboard()
        }
    }
}
