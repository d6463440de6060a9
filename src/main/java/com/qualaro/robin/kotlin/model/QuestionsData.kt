package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/** One question of a product's Q&A (AskQuestionResponse.data), with its answers; isExpandable is the list's open state. */
data class QuestionsData(
    @SerializedName("body")
    val body: String? = null,

    @SerializedName("answers")
    val answers: List<AnswersItem>? = null,

    var isExpandable: Boolean = false,
)
