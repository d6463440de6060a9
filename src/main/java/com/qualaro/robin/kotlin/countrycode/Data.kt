/*
 * Gson fills one country entry's code, dial code and name from JSON; missing keys stay null.
 */
package com.qualaro.robin.kotlin.countrycode

import com.google.gson.annotations.SerializedName

data class Data(
    @SerializedName("code") val code: String? = null,
    @SerializedName("dial_code") val dialCode: String? = null,
    @SerializedName("name") val name: String? = null
)
