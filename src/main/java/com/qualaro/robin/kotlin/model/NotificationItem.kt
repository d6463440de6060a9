/*
 * Maps one notification record from JSON, carrying its message text, its image URL, its target
 * platforms as booleans and its send time as a Long.
 */
package com.qualaro.robin.kotlin.model

import com.google.gson.annotations.SerializedName

/**
 * Each property is bound to the exact JSON key in its SerializedName. Properties can be renamed
 * freely, but changing a key, such as extraValue or imageurl, changes what is read, and no field
 * has a default.
 */
data class NotificationItem(@SerializedName("aspect_ratio") val aspectRatio: Float,
                            @SerializedName("android") val android: Boolean,
                            @SerializedName("nid") val nid: String,
                            @SerializedName("ios") val ios: Boolean,
                            @SerializedName("message") val message: String,
                            @SerializedName("sent_on") val sentOn: Long,
                            @SerializedName("title") val title: String,
                            @SerializedName("type") val type: String,
                            @SerializedName("extraValue") val extraValue: String,
                            @SerializedName("imageurl") val imageurl: String,
                            @SerializedName("name") val name: String,
                            @SerializedName("id") val id: String,
                            @SerializedName("value") val value: String,
                            @SerializedName("campaign_id") val campaignId: String)
