/*
 * Gson model of a live video sale combining its live video block, id, name and products.
 */
package com.qualaro.robin.kotlin.livevideo

import com.google.gson.annotations.SerializedName

data class LiveVideoSale(
    @SerializedName("live_video") val liveVideo: LiveVideo? = null,
    @SerializedName("id") val id: String? = null,
    @SerializedName("products") var products: List<ProductsItem>? = null,
    @SerializedName("name") var liveVideoSaleName: String? = null,
) {
    override fun toString(): String {
        return "Data(liveVideo=$liveVideo, id=$id, products=$products, liveVideoSaleName=$liveVideoSaleName)"
    }
}
