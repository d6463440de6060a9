/*
 * Holds a review-details payload that Gson maps from JSON: a list of possibly-null review items
 * plus optional summary fields.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class ReviewDetailsResponse(
    @SerializedName("reviews")
    val reviews: List<ReviewItem?>,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("rating")
    val rating: Float? = null,

    @SerializedName("review_count")
    val reviewCount: Int? = null,

    @SerializedName("id")
    val id: String? = null,

    @SerializedName("store")
    val store: String? = null,

    @SerializedName("platform")
    val platform: String? = null,

    @SerializedName("status")
    val status: String? = null
)
