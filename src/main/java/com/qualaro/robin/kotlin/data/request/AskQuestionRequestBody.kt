/*
 * Question payload with the asker's details and app and product ids; Gson writes each property
 * under its annotated key, so appId becomes appid.
 */
package com.qualaro.robin.kotlin.data.request

import com.google.gson.annotations.SerializedName

data class AskQuestionRequestBody(
    @SerializedName("question")
    val question: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("appid")
    val appId: String,
    @SerializedName("product_id")
    val product_id: String
)
