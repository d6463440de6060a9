/*
 * Holds a product's review list along with its name, rating, review count, id, store, platform and
 * status.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * Only reviews has no default; the string fields default to "" and the numeric fields to null.
 */
data class ProductReviewResponse(
    @SerializedName("reviews") val reviews: List<ReviewsItem>,
    @SerializedName("name") val name: String? = "",
    @SerializedName("rating") val rating: Float? = null,
    @SerializedName("review_count") val reviewCount: Int? = null,
    @SerializedName("id") val id: Long? = null,
    @SerializedName("store") val store: String? = "",
    @SerializedName("platform") val platform: String? = "",
    @SerializedName("status") val status: String? = ""
)
