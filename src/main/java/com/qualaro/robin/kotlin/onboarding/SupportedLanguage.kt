/*
 * Describes one selectable language read by Gson: a general and a separate Android language code,
 * a title, an optional font size and nested countries, all nullable and null by default.
 */
package com.qualaro.robin.kotlin.onboarding

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class SupportedLanguage(

    @SerializedName("country_code")
    val countryCode: String? = null,

    @SerializedName("country_list")
    val countryList: List<Country>? = null,

    @SerializedName("language_code")
    val languageCode: String? = null,

    @SerializedName("language_code_android")
    val languageCodeAndroid: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("font_size")
    val font_size: Int? = null
) : Serializable
