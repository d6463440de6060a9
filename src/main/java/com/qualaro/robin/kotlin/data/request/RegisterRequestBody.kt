/*
 * Carries six required String registration fields as a Gson request body.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

/**
 * Gson writes appId, firstName and lastName under the JSON keys appid, first_name and last_name.
 */
data class RegisterRequestBody(
        @SerializedName("email") val email: String,
        @SerializedName("password") val password: String,
        @SerializedName("appid") val appId: String,
        @SerializedName("first_name") val firstName: String,
        @SerializedName("last_name") val lastName: String,
        @SerializedName("phone") val phone: String
)
