package com.example.wordplay.ui.stats

import com.example.wordplay.TestBackend
import com.example.wordplay.loginAs
import com.example.wordplay.network.ApiHolder
import com.example.wordplay.network.ChildCreateRequest
import com.example.wordplay.network.ClassDto
import com.example.wordplay.network.FiszkaRequestDto
import com.example.wordplay.network.LessonDto
import kotlinx.coroutines.runBlocking
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

/** A parent's child in a class with one lesson holding the fiszka kot/cat (with a Polish recording). */
class StatsSeed(val parent: String, val child: String, val childPassword: String, val childId: Long,
                val className: String, val lessonName: String, val lessonId: Long, val fiszkaId: Long)

fun part(text: String) = MultipartBody.Part.createFormData("file", "answer.bin", text.toByteArray().toRequestBody())

/**
 * The child answers through the stand-in: ASR Polish-for-English "kot" (100) and OCR
 * English-for-Polish "cap" for "cat" (66.7).
 */
fun seedStats(): StatsSeed = runBlocking {
    val parent = TestBackend.newUser("ROLE_PARENT", "PARENT")
    loginAs(parent)
    val api = ApiHolder.api
    val tag = System.nanoTime() % 1_000_000
    val kid = api.createChild(ChildCreateRequest("Kid $tag", null, "kid$tag")).body()!!
    val cls = api.createClass(ClassDto(name = "Klasa $tag")).body()!!
    check(api.addUserToClass(cls.id!!, kid.childUserId).isSuccessful)
    val lesson = api.createLesson(cls.id!!, LessonDto(name = "Lekcja $tag")).body()!!
    val fiszka = api.createFiszkaForLesson(lesson.id!!, FiszkaRequestDto("kot", "cat", null, null, null, null, null)).body()!!
    check(api.uploadFiszkaAudioPl(fiszka.id, lesson.id, part("nagranie")).isSuccessful)
    loginAs(kid.username, kid.tempPassword)
    api.evaluateChildPlForEn(lesson.id!!, fiszka.id!!, "gcp", part("kot"))
    api.evaluateChildEnForPlOCR(lesson.id!!, fiszka.id!!, "gcv", part("cap"))
    StatsSeed(parent, kid.username, kid.tempPassword, kid.childUserId, cls.name!!, lesson.name!!, lesson.id!!, fiszka.id!!)
}
