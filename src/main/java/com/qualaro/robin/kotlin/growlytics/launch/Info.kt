/*
 * Describes the app and device at launch as nullable Gson-mapped properties, each serialized under
 * a key identical to its name. It nests a UtmInfo object under the utmInfo key and is itself held
 * by GrowlyticsAppLaunchRequest.
 */
package com.qualaro.robin.kotlin.growlytics.launch

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable, so keys missing from JSON stay null, and Gson by default leaves null
 * properties out of its output.
 */
data class Info(
    @SerializedName("appVersionCode")
    var appVersionCode: Int?,
    @SerializedName("appVersionName")
    var appVersionName: String?,
    @SerializedName("deviceCarrier")
    var deviceCarrier: String?,
    @SerializedName("deviceManufacturer")
    var deviceManufacturer: String?,
    @SerializedName("deviceModel")
    var deviceModel: String?,
    @SerializedName("deviceType")
    var deviceType: String?,
    @SerializedName("firstTime")
    var firstTime: Boolean?,
    @SerializedName("language")
    var language: String?,
    @SerializedName("osName")
    var osName: String?,
    @SerializedName("osVersion")
    var osVersion: String?,
    @SerializedName("platform")
    var platform: String?,
    @SerializedName("referrer")
    var referrer: String?,
    @SerializedName("sdkVersion")
    var sdkVersion: Int?,
    @SerializedName("utmInfo")
    var utmInfo: UtmInfo?
)
