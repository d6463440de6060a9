/*
 * Gson wraps a status string and a list of Data country entries.
 */
package com.qualaro.robin.kotlin.countrycode

import com.google.gson.annotations.SerializedName

data class CountryCodeResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("data") val data: ArrayList<Data>? = null
)
