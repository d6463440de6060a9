/*
 * Holds one review as Gson parses it: date, images, rating, buyer flag and text, plus a nested
 * Comments object.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable with a null default, so callers must null-check; rating is a whole Int
 * here, while ReviewsItem parses it as a Float.
 */
data class ReviewItem(
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("aspect_ratio")
    val aspectRatio: String? = null,
    @SerializedName("images")
    val images: List<String>? = null,
    @SerializedName("isVerifiedBuyer")
    val isVerifiedBuyer: Boolean? = null,
    @SerializedName("rating")
    val rating: Int? = null,
    @SerializedName("comment")
    val comment: Comments? = null,
    @SerializedName("customer_name")
    val customerName: String? = null,
    @SerializedName("content")
    val content: String? = null
)
