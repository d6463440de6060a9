/*
 * Describes one country read from JSON, with Gson mapping each snake_case key through
 * SerializedName; every field is nullable and defaults to null, so absent keys stay null.
 */
package com.qualaro.robin.kotlin.onboarding

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class Country(
    @SerializedName("country_code")
    val countryCode: String? = null,

    @SerializedName("country_name")
    val countryName: String? = null,

    @SerializedName("img_url")
    val img_url: String? = null,

    @SerializedName("currency_code")
    val currency_code: String? = null,

    @SerializedName("currency_format")
    val currency_format: String? = null

): Serializable
