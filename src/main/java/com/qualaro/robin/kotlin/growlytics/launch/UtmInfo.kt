/*
 * Holds three nullable strings under the short JSON keys uc, um and us, nested inside Info.
 */
package com.qualaro.robin.kotlin.growlytics.launch

import com.google.gson.annotations.SerializedName

data class UtmInfo(
    @SerializedName("uc")
    var uc: String?,
    @SerializedName("um")
    var um: String?,
    @SerializedName("us")
    var us: String?
)
