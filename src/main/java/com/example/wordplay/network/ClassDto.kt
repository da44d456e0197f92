/*
 * Gson maps the JSON keys nazwa and opis onto name and description, and every field defaults to
 * null.
 */
package com.example.wordplay.network

import com.google.gson.annotations.SerializedName

data class ClassDto(
    val id: Long? = null,

    @SerializedName("nazwa")
    val name: String? = null,

    @SerializedName("opis")
    val description: String? = null,

    val ownerId: Long? = null,

)
