/*
 * Holds one review as Gson parses it, including vote counts, whether the current user voted up or
 * down, and a nested Comment.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * Text fields default to "" rather than null, but an explicit JSON null still yields null. Vote
 * counts and flags are var, so they can change after parsing; all other fields are fixed.
 */
data class ReviewsItem(
    @SerializedName("date")
    val date: String? = "",

    @SerializedName("aspect_ratio")
    val aspectRatio: Float? = null,

    @SerializedName("votes_down")
    var votesDown: Int? = null,

    @SerializedName("votes_up")
    var votesUp: Int? = null,

    @SerializedName("comment")
    val comment: Comment? = null,

    @SerializedName("images")
    val images: List<String>? = null,

    @SerializedName("isVerifiedBuyer")
    val isVerifiedBuyer: Boolean? = null,

    @SerializedName("rating")
    val rating: Float? = null,

    @SerializedName("customer_name")
    val customerName: String? = "",

    @SerializedName("location")
    val location: String? = "",

    @SerializedName("read_more")
    val read_more: Boolean? = false,

    @SerializedName("content")
    val content: String? = "",

    @SerializedName("id")
    val id: String? = "",

    @SerializedName("isUpVoted")
    var isUpVoted: Boolean = false,

    @SerializedName("isDownVoted")
    var isDownVoted: Boolean = false
)
