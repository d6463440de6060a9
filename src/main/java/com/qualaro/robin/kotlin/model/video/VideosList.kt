/*
 * Describes one video entry read from JSON, keeping the snake_case keys as property names; every
 * field, including start time, end time and viewer count, is a nullable String defaulting to null,
 * so callers parse numbers and times themselves and must handle null. Because every parameter has
 * a default, Kotlin also generates a no-argument constructor.
 */
package com.qualaro.robin.kotlin.model.video

import com.google.gson.annotations.SerializedName

data class VideosList(
        @SerializedName("value")
        var value: String? =null,

        @SerializedName("thumbnail_image")
        var thumbnail_image: String? =null,

        @SerializedName("viewer_count")
        var viewer_count: String? =null,

        @SerializedName("live_video_name")
        var live_video_name: String? =null,

        @SerializedName("start_time")
        var start_time: String? =null,

        @SerializedName("end_time")
        var end_time: String? =null,

        @SerializedName("translate_key")
        var translate_key: String? =null,

        @SerializedName("type")
        var type: String? =null,
){

}
