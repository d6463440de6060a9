/*
 * Carries one share link's name, type and value, each null when its JSON key is absent.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class ShareUrl(

    @SerializedName("name")
    val name: String?=null,

    @SerializedName("type")
    val type: String?=null,

    @SerializedName("value")
    val value: String?=null
)
