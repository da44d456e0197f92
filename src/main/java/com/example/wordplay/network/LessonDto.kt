/*
 * Gson's SerializedName maps the JSON keys id_klasa, nazwa and opis onto classId, name and
 * description; every property defaults to null.
 */
package com.example.wordplay.network

import com.google.gson.annotations.SerializedName

data class LessonDto(
    @SerializedName("id") val id: Long? = null,
    @SerializedName("id_klasa") val classId: Long? = null,
    @SerializedName("nazwa") val name: String? = null,
    @SerializedName("opis") val description: String? = null
)
