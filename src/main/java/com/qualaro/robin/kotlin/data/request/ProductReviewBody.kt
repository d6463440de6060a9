/*
 * Carries a product review as a Gson-serializable request body in which every value, even the
 * rating and the image files, is a non-null String.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

/**
 * Gson writes imageFiles under the JSON key files; every other key equals its property name.
 */
data class ProductReviewBody(
        @SerializedName("appid")
        val appid: String,

        @SerializedName("author")
        val author: String,

        @SerializedName("email")
        val email: String,

        @SerializedName("productId")
        val productId: String,

        @SerializedName("reviewRating")
        val reviewRating: String,

        @SerializedName("reviewTitle")
        val reviewTitle: String,

        @SerializedName("reviewMessage")
        val reviewMessage: String,

        @SerializedName("productTitle")
        val productTitle: String,

        @SerializedName("files")
        val imageFiles: String,
)
