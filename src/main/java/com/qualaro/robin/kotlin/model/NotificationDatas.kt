/*
 * Describes one sent notification campaign. The head and body share the HeadDatas type, and the
 * device, open and ctr figures arrive as strings, so they must be parsed before any arithmetic.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

data class NotificationDatas (
    @SerializedName("id") val id : String,
    @SerializedName("body") val body : HeadDatas,
    @SerializedName("head") val head : HeadDatas,
    @SerializedName("sent_date") val sent_date : String,
    @SerializedName("campaign_name") val campaign_name : String,
    @SerializedName("total_device") val total_device : String,
    @SerializedName("total_open") val total_open : String,
    @SerializedName("ctr") val ctr : String
)
