/*
 * Gson binds each JSON key to its property through @SerializedName, so snake_case keys such as
 * votes_up and camelCase keys such as answererName both map here.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * Vote counts and both voted flags are var, so they can change after parsing, and every parameter
 * has a default.
 */
data class AnswersItem(
    @SerializedName("votes_down")
    var votesDown: Int? = null,

    @SerializedName("votes_up")
    var votesUp: Int? = null,

    @SerializedName("answererName")
    val answererName: String? = null,

    @SerializedName("created_at")
    val createdAt: String? = null,

    @SerializedName("id")
    val id: Int? = null,

    @SerializedName("body")
    val body: String? = null,

    @SerializedName("isUpVoted")
    var isUpVoted: Boolean = false,

    @SerializedName("isDownVoted")
    var isDownVoted: Boolean = false,
)
