/*
 * Social sign-in profile whose first name, last name and email are all required and written by
 * Gson under their annotated keys.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

data class LoginWithSocial(
    @SerializedName("firstname")
    val firstname: String,
    @SerializedName("lastname")
    val lastname: String,
    @SerializedName("email")
    val email: String,
)
