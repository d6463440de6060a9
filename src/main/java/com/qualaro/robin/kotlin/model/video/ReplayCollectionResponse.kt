/*
 * Gson fills status, message, category and a VideosList array from JSON; every field defaults to
 * null and stays mutable.
 */
package com.qualaro.robin.kotlin.model.video

import com.google.gson.annotations.SerializedName

data class ReplayCollectionResponse(
    @SerializedName("status") var status: String? = null,
    @SerializedName("message") var message: String? = null,
    @SerializedName("category") var category: String? = null,
    @SerializedName("videos") var videos: ArrayList<VideosList>? = null

)
