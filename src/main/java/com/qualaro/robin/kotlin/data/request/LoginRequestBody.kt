/*
 * Email and password credentials with the app's id, which Gson sends under the appid key.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

data class LoginRequestBody(
    @SerializedName("email")
    val email: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("appid")
    val appId: String
)
