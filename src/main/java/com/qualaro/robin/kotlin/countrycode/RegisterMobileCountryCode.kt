package com.qualaro.robin.kotlin.countrycode

import com.google.gson.annotations.SerializedName

data class RegisterMobileCountryCode(
    @SerializedName("status") val status: String? = null,
    @SerializedName("data") val data: ArrayList<Data>? = null
)
