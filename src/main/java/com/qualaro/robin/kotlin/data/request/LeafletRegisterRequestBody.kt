/*
 * Screen size, timezone, fingerprint and language sent when registering a leaflet; Gson maps each
 * camel-case property to its snake_case key.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable and defaults to null, so callers set only the values they have.
 */
data class LeafletRegisterRequestBody(
    @SerializedName("available_width")
    val availableWidth: Int? = null,
    @SerializedName("current_height")
    val currentHeight: Int? = null,
    @SerializedName("current_width")
    val currentWidth: Int? = null,
    @SerializedName("timezone")
    val timezone: String? = null,
    @SerializedName("fingerprint")
    val fingerprint: String? = null,
    @SerializedName("language")
    val language: String? = null,
    @SerializedName("available_height")
    val availableHeight: Int? = null
)
