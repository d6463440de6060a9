/*
 * Groups a customer's ids, a list of CustomerInfo attributes and an Int timestamp into one request
 * body for Gson.
 */
package com.qualaro.robin.kotlin.growlytics.identify

import com.google.gson.annotations.SerializedName

data class GrowlyticsIdentifyCustomerRequest(
    @SerializedName("clientCustomerId")
    var clientCustomerId: String?,
    @SerializedName("did")
    var did: String?,
    @SerializedName("info")
    var info: List<CustomerInfo>?,
    @SerializedName("timestamp")
    var timestamp: Int?
)
