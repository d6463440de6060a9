package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName
import com.qualaro.robin.kotlin.model.HeadDatas as BodyDatas
import com.qualaro.robin.kotlin.model.HeadDatas as LocalizedText

data class NotificationDatas (
    @SerializedName("id") val id : String,
    @SerializedName("body") val body : BodyDatas,
    @SerializedName("head") val head : LocalizedText,
    @SerializedName("sent_date") val sent_date : String,
    @SerializedName("campaign_name") val campaign_name : String,
    @SerializedName("total_device") val total_device : String,
    @SerializedName("total_open") val total_open : String,
    @SerializedName("ctr") val ctr : String
)
