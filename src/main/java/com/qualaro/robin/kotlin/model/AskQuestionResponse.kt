/*
 * Holds a question count, a QuestionsData list and a status, each defaulting to null.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class AskQuestionResponse(
    @SerializedName("questionCount") val questionCount: Int? = null,
    @SerializedName("data") val data: List<QuestionsData>? = null,
    @SerializedName("status") val status: String? = null
)
