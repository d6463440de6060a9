/*
 * Holds the live and sneak-peek Android version strings read from JSON; live_android also maps to
 * the Room column qualaro_version.
 */
package com.qualaro.robin.kotlin.model

import androidx.room.ColumnInfo

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to an empty string, so Kotlin also generates a no-argument constructor.
 */
data class QualaroVersion(
    @SerializedName("live_android")
    @Expose
    @ColumnInfo(name = "qualaro_version")
    var live_android: String = "",
    @SerializedName("sneakpeek_android")
    @Expose
    var sneakpeek_android: String = "") {
}
