/*
 * Carries an Android link string, read from the JSON key android and stored in the Room column
 * android_link.
 */
package com.qualaro.robin.kotlin.model

import androidx.room.ColumnInfo
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Links (
    @SerializedName("android")
    @ColumnInfo(name = "android_link")
    @Expose
    var android: String = ""
)
