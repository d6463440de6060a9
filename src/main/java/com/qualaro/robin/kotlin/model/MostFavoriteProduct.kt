/*
 * Pairs a favorite product key with its document count from JSON.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class MostFavoriteProduct (
    @SerializedName("key") val key : String,
    @SerializedName("doc_count") val doc_count : Int
)
