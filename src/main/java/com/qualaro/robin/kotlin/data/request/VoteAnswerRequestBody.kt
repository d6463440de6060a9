package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

/**
 * Request body for voting on a answer.
 */
data class VoteAnswerRequestBody(
        @SerializedName("voteType")
        val voteType: String? = null
)
